/*
 * Reads a percentage and stores it as a fraction through the Placeholder's setRed.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetOpacityStatement extends Opcode {
    public SetOpacityStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        float newVal = machine.peekFloat();
        // Both bounds are inclusive, so 0 and 100 pass, while 100.5 or -1 raises the color-value
        // error and returns -4.
        if (newVal < 0 || newVal > 100) {
            machine.raiseError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }
        // Scales the percentage to 0..1, so 50 becomes 0.5.
        if (!machine.hasError()) ph.setRed(newVal / 100f);
        return -2;
    }
}
