/*
 * Reads a Placeholder and, after expect(44), a long that is passed straight to setEnergy; the long
 * is read only when no error is pending, and -2 is always returned.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetFrameStatement extends Opcode {
    public SetFrameStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        if (!machine.hasError()) {
            ph.setEnergy(machine.peekLong());
        }
        return -2;
    }
}
