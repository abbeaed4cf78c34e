/*
 * Sets a Sprite3's color from red, green and blue percentages and an optional alpha. Each value is
 * scaled from 0..100 to 0..1.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetTextColorStatement extends Opcode {
    public SetTextColorStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Sprite3 sp = (Sprite3)machine.getObject(17);
        machine.expect(44);
        float r = machine.peekFloat();
        // Each component is range-checked right after it is read, so a bad red returns -4 before
        // green is read at all.
        if (r < 0 || r > 100) {
            machine.raiseError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        machine.expect(44);
        float g = machine.peekFloat();
        if (g < 0 || g > 100) {
            machine.raiseError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        machine.expect(44);
        float b = machine.peekFloat();
        if (b < 0 || b > 100) {
            machine.raiseError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        // The three channels are set only after all of them pass; for example, 100, 50 and 0
        // become 1.0, 0.5 and 0.0.
        if (!machine.hasError()) {
            sp.setColorRed(r * 0.01f);
            sp.setColorGreen(g * 0.01f);
            sp.setColorBlue(b * 0.01f);

            // optional alpha value
            if (machine.peekToken() == 44) {
                machine.expect(44);
                // The variable r is reused to hold alpha. An out-of-range alpha raises the alpha
                // error rather than the color error, and the RGB values already set stay applied.
                r = machine.peekFloat();
                if (r < 0 || r > 100) {
                    machine.raiseError(R.string.ERR_GEN_INVALIDALPHAVALUE);
                    return -4;
                }
                if (!machine.hasError()) {
                    sp.setColorAlpha(r * 0.01f);
                }
            }
        }
        return -2;
    }
}
