/*
 * Reads a Placeholder and one float after expect(44) and passes it to setScaleY, leaving the
 * placeholder unchanged when the interpreter reports an error; always returns -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetHeightStatement extends Opcode {
    public SetHeightStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        float h = machine.peekFloat();
        if (!machine.hasError()) {
            ph.setScaleY(h);
        }
        return -2;
    }
}
