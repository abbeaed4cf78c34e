/*
 * Sets the graphics x-axis range and an optional label through GraphicsView.setXAxis. The graphics
 * view must be ready before any argument is read, in check-only mode as well.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GraphicsSetAxis extends Opcode {

    public GraphicsSetAxis(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (!GraphicsView.isReady()) {
            machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        double min = machine.readDouble();
        machine.expect(',');
        double max = machine.readDouble();
        // The label defaults to the empty string when no comma follows the second number.
        String label = "";
        if (machine.peek() == ',') {
            machine.expect(',');
            label = machine.readString();
        }
        // The range is checked only after the whole argument list has been read. Min must be
        // strictly less than max, so 0,10 passes while 5,5 or 10,0 fail.
        if (min >= max) {
            machine.setError(R.string.ERR_INVALIDAXISRANGE);
            return -4;
        }
        if (machine.isCheckOnly())
            return -2;

        GraphicsView.setXAxis(min, max, label);
        return -2;
    }
}
