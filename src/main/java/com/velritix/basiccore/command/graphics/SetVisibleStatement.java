/*
 * Reads a Placeholder and, after expect(44), a boolean that is passed to setActive; when an error
 * is already pending, the boolean is not read and the placeholder is left unchanged.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetVisibleStatement extends Opcode {
    public SetVisibleStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        if (!machine.hasError()) {
            ph.setActive(machine.peekBoolean());
        }
        return -2;
    }
}
