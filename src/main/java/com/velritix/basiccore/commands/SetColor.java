/*
 * Sets the GraphicsView drawing colour from red, green and blue percentages, an optional alpha
 * percentage and an optional invert flag. Each percentage must be 0 to 100. The graphics-ready
 * check comes before any argument is read.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetColor extends Opcode {

    public SetColor(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        double colr, colg, colb, alpha;
        boolean inv;

        // This check comes first, so nothing is parsed when graphics mode is not ready.
        if (!GraphicsView.isReady()) {
            machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        colr = machine.evaluateDouble();
        // The bounds are inclusive, so 0 and 100 pass while 100.5 is rejected.
        if ((colr < 0) || (colr > 100)) {
            machine.setError(R.string.ERR_INVALIDCOLORVALUE);
            return -4;
        }
        machine.expectChar(',');
        colg = machine.evaluateDouble();
        if ((colg < 0) || (colg > 100)) {
            machine.setError(R.string.ERR_INVALIDCOLORVALUE);
            return -4;
        }
        machine.expectChar(',');
        colb = machine.evaluateDouble();
        if ((colb < 0) || (colb > 100)) {
            machine.setError(R.string.ERR_INVALIDCOLORVALUE);
            return -4;
        }
        // Alpha defaults to 100 when no fourth argument follows.
        alpha = 100;
        if (machine.peekChar() == ',') {
            machine.expectChar(',');
            alpha = machine.evaluateDouble();
            if ((alpha < 0) || (alpha > 100)) {
                machine.setError(R.string.ERR_INVALIDCOLORVALUE);
                return -4;
            }
        }
        inv = false;
        // The invert flag can only come as a fifth argument after alpha, and any non-zero value
        // sets it. For example, 100,0,0,50,2 gives an alpha of 50 with inversion on.
        if (machine.peekChar() == ',') {
            machine.expectChar(',');
            inv = machine.evaluateDouble() != 0;
        }
        // Alpha is passed first, ahead of the three colour values.
        GraphicsView.setColorPercent(alpha, colr, colg, colb, inv);
        return -2;
    }
}
