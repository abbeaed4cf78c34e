/*
 * Reads an x and y position and draws one point there with GraphicsView.drawPoint, after checking
 * that graphics mode is ready. When skipping, both coordinates are still read but nothing is
 * drawn, and -2 is returned.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GraphicsSetCursorCommand extends Opcode {

    public GraphicsSetCursorCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (!GraphicsView.isReady()) {
            machine.error(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        float x = machine.readFloat();
        machine.expect(44);
        float y = machine.readFloat();
        if (!machine.isSkipping()) {
            GraphicsView.drawPoint(x, y);
        }
        return -2;
    }
}
