/*
 * Draws a circle with GraphicsView.drawCircle from x, y, a radius and an optional fill value of 0
 * or 1, which defaults to 0. The graphics-ready check comes before any argument is read.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FillRectangle extends Opcode {

    public FillRectangle(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        // This check comes first, so no arguments are consumed when graphics mode is not ready.
        if (!GraphicsView.isReady()) {
            machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        float x = machine.evaluateFloat();
        machine.expectChar(',');
        float y = machine.evaluateFloat();
        machine.expectChar(',');
        float rad = machine.evaluateFloat();
        int fill = 0;
        // Without a fourth argument fill stays 0, and a value such as 2 is rejected.
        if (machine.peekChar() == ',') {
            machine.expectChar(',');
            fill = machine.evaluateInt();
            if ((fill < 0) || (fill > 1)) {
                machine.setError(R.string.ERR_INVALIDFILLVALUE);
                return -4;
            }
        }
        // Coordinates and fill are parsed and checked in every mode, but only a normal run draws.
        if (!machine.isDryRun()) {
            GraphicsView.drawCircle(x, y, rad, fill);
        }
        return -2;
    }
}
