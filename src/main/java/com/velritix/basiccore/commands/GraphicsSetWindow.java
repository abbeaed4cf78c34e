/*
 * Reads four floats as two points and, when running, passes them unchanged and in order to
 * GraphicsView.drawLine. The graphics view must be ready before any argument is read, in
 * check-only mode as well, and the values get no range or ordering check.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GraphicsSetWindow extends Opcode {

    public GraphicsSetWindow(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (!GraphicsView.isReady()) {
            machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        float minx = machine.readFloat();
        machine.expect(',');
        float miny = machine.readFloat();
        machine.expect(',');
        float maxx = machine.readFloat();
        machine.expect(',');
        float maxy = machine.readFloat();

        // Check-only runs stop here, after all four values and their commas have been parsed.
        if (machine.isCheckOnly())
            return -2;

        GraphicsView.drawLine(minx, miny, maxx, maxy);
        return -2;
    }
}
