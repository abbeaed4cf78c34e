/*
 * Replaces a Sprite3's text with a string argument, after first checking that the engine is on.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetTextStatement extends Opcode {
    public SetTextStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        // This check runs before any token is consumed, so a failure raises the engine error and
        // returns -4 at once.
        if (!machine.isEngineOn()) {
            machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }
        // Token 10274 is required before the sprite object, ahead of the usual expect(44).
        machine.expect(10274);
        Sprite3 sp = (Sprite3)machine.getObject(17);
        machine.expect(44);
        String str = machine.peekString();
        if (!machine.hasError()) {
            sp.setText(str);
        }
        return -2;
    }
}
