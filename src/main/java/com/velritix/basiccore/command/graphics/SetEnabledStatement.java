/*
 * Switches a Placeholder's helper display from a boolean argument. When the boolean is true, an
 * optional float after a further token 44 is passed to setTextSize.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetEnabledStatement extends Opcode {
    public SetEnabledStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        // Either branch leaves the placeholder unchanged while an error is pending.
        if (machine.peekBoolean()) {
            if (!machine.hasError()) {
                ph.setShowHelper(true);
                // Without a following token 44, the text size is left as it was.
                if (machine.peekToken() == 44) {
                    machine.expect(44);
                    if (!machine.hasError()) {
                        float x = machine.peekFloat();
                        ph.setTextSize(x);
                    }
                }
            }
        } else if (!machine.hasError()) {
            ph.setShowHelper(false);
        }
        return -2;
    }
}
