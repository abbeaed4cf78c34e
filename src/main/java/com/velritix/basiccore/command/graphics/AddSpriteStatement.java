/*
 * Adds a Placeholder to the interpreter's sprite pool at an index. It first checks that the engine
 * is on, then checks that the index lies from 0 to BitmapFont2.columns - 1.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Placeholder;

public class AddSpriteStatement extends Opcode {
    public AddSpriteStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        // The engine check runs before any argument is read, so nothing is taken from the
        // statement when it fails.
        if (!machine.isEngineOn()) {
            machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        int index = machine.peekInt();
        // Both bounds are checked: with columns of 8, index 8 or -1 raises the invalid-layer error
        // and returns -4.
        if (index < 0 || index >= BitmapFont2.columns) {
            machine.raiseError(R.string.ERR_GEN_INVALIDLAYER);
            return -4;
        }
        if (!machine.hasError()) {
            boolean result = machine.getSpritePool().addSprite(ph, index);
            // A false result from addSprite is reported as the too-many-sprites error.
            if (!result) {
                machine.raiseError(R.string.ERR_GEN_TOOMANYSPRITES);
                return -4;
            }
        }
        return -2;
    }
}
