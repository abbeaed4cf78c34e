/*
 * Reads a Placeholder and a float after expect(44) and hands the float to setEnlarge, but only
 * when neither read left an error; always returns -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetEnlargeStatement extends Opcode {
    public SetEnlargeStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        float speed = machine.peekFloat();
        if (!machine.hasError()) {
        	ph.setEnlarge(speed);
        }
        return -2;
    }
}
