/*
 * Reads a Placeholder, requires token 44, then reads a boolean and passes it to
 * setCollisionEnabled; the boolean is read only when no error is pending.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetFlagIntStatement extends Opcode {
    public SetFlagIntStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        if (!machine.hasError()) {
            ph.setCollisionEnabled(machine.peekBoolean());
        }
        return -2;
    }
}
