/*
 * Reads a Placeholder and two floats, each preceded by expect(44), and moves it with
 * setPosition(x, y). The single error check after both reads skips the move if either read failed.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetPositionStatement extends Opcode {
    public SetPositionStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        float x = machine.peekFloat();
        machine.expect(44);
        float y = machine.peekFloat();
        if (!machine.hasError()) {
            ph.setPosition(x, y);
        }
        return -2;
    }
}
