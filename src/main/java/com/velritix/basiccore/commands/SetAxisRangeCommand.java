/*
 * Sets the graphics view's y-axis range and an optional title. y1 must be strictly below y2: 0 and
 * 10 pass, while 5 and 5 fail. When skipping, the range is still validated but the axis is left
 * unchanged.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetAxisRangeCommand extends Opcode {

    public SetAxisRangeCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (!GraphicsView.isReady()) {
            machine.error(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        double y1 = machine.readDouble();
        machine.expect(44);
        double y2 = machine.readDouble();
        String title = "";
        if (machine.peek() == 44) {
            machine.expect(44);
            title = machine.readString();
        }
        if (y1 >= y2) {
            machine.error(R.string.ERR_INVALIDAXISRANGE);
            return -4;
        }
        if (!machine.isSkipping()) {
            GraphicsView.setYAxis(y1, y2, title);
        }
        return -2;
    }
}
