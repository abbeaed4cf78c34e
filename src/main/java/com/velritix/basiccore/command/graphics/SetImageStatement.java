/*
 * Attaches a TextModifier to a Placeholder. Both are read with getObject, the first with 15 and
 * the second with 13, separated by expect(44), and setTileset is called only when no error is
 * pending.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.sprite.TextModifier;

public class SetImageStatement extends Opcode {
    public SetImageStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        TextModifier tm = (TextModifier)machine.getObject(13);
        if (!machine.hasError()) {
            ph.setTileset(tm);
        }
        return -2;
    }
}
