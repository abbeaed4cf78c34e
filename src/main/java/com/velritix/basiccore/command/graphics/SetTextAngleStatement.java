/*
 * Reads a Sprite3 with getObject(17) and, after expect(44), a float that is passed to
 * setTextAngle; the float is read only when no error is pending.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetTextAngleStatement extends Opcode {
    public SetTextAngleStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Sprite3 sp = (Sprite3)machine.getObject(17);
        machine.expect(44);
        if (!machine.hasError()) {
            sp.setTextAngle(machine.peekFloat());
        }
        return -2;
    }
}
