/*
 * Reads a Placeholder and an int after expect(44) and passes the int unchanged to setSpriteType
 * when no error is pending; always returns -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetLayerStatement extends Opcode {
    public SetLayerStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        int layer = machine.peekInt();
        if (!machine.hasError()) {
            ph.setSpriteType(layer);
        }
        return -2;
    }
}
