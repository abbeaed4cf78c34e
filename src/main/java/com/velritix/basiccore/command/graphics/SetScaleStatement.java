/*
 * Reads a Placeholder and two floats, each after expect(44), and passes them in order as x and y
 * to setScale. Both reads happen before the single error check.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetScaleStatement extends Opcode {
    public SetScaleStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        float newX = machine.peekFloat();
        machine.expect(44);
        float newY = machine.peekFloat();
        if (!machine.hasError()) {
            ph.setScale(newX, newY);
        }
        return -2;
    }
}
