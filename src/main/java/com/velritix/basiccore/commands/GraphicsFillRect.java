/*
 * Reads two corner points and an optional fill flag, then hands them to GraphicsView.drawOval when
 * running. The graphics view must be ready before any argument is read, and that test is made in
 * check-only mode too.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GraphicsFillRect extends Opcode {

    public GraphicsFillRect(Interpreter machine) {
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
        // The fill flag defaults to 0 when no fourth comma follows the coordinates. An explicit
        // value must be 0 or 1, so 2 or -1 raise ERR_INVALIDFILLVALUE.
        int fill = 0;
        if (machine.peek() == ',') {
            machine.expect(',');
            fill = machine.readNumber();
            if (fill < 0 || fill > 1) {
                machine.setError(R.string.ERR_INVALIDFILLVALUE);
                return -4;
            }
        }
        if (machine.isCheckOnly())
            return -2;

        GraphicsView.drawOval(minx, miny, maxx, maxy, fill);
        return -2;
    }
}
