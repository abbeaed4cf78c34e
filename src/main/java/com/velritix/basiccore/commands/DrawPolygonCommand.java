/*
 * Draws a polygon in the graphics view from two coordinate arrays, a position, and optional fill,
 * scale, rotation and polygon-offset arguments. The optionals are nested, so each can appear only
 * if every one before it does, and xpoly and ypoly always come as a pair.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.RealArray;

public class DrawPolygonCommand extends Opcode {

    public DrawPolygonCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        // Graphics mode is checked before any operand is read.
        if (!GraphicsView.isReady()) {
            machine.error(R.string.ERR_NOT_IN_GRAPHICS_MODE);
            return -4;
        }
        // Try to get the coord arrays as real arrays
        RealArray xCoord = machine.readRealArray();
        if (xCoord == null) {
            return -4;
        }
        machine.expect(44);
        RealArray yCoord = machine.readRealArray();
        if (yCoord == null) {
            return -4;
        }
        machine.expect(44);
        
        // Each array must report a count of exactly 1 and both must share the same sizeOf(0), so
        // the x and y values pair up point by point.
        if (xCoord.count() != 1) {
            machine.error(R.string.ERR_INVALIDPOLYARRAY);
            return -4;
        }
        if (yCoord.count() != 1) {
            machine.error(R.string.ERR_INVALIDPOLYARRAY);
            return -4;
        }
        if (xCoord.sizeOf(0)!= yCoord.sizeOf(0)){
            machine.error(R.string.ERR_POLYARRAYSDIFFSIZE);
            return -4;
        }
        float x = machine.readFloat();
        machine.expect(44);
        float y = machine.readFloat();
        // Defaults when optionals are omitted: unit scale, no rotation, zero polygon offset and
        // fill 0.
        float xScale = 1, yScale = 1, rot = 0, xpoly = 0, ypoly = 0;
        int fill = 0;
        if (machine.peek() == 44) {
            machine.expect(44);
            fill = machine.readInt();
            // Fill accepts only 0 or 1.
            if (fill < 0 || fill > 1) {
                machine.error(R.string.ERR_INVALIDFILLVALUE);
                return -4;
            }
            if (machine.peek() == 44) {
                machine.expect(44);
                xScale = machine.readFloat();
                if (machine.peek() == 44) {
                    machine.expect(44);
                    yScale = machine.readFloat();
                    if (machine.peek() == 44) {
                        machine.expect(44);
                        rot = machine.readFloat();
                        if (machine.peek() == 44) {
                            machine.expect(44);
                            xpoly = machine.readFloat();
                            machine.expect(44);
                            ypoly = machine.readFloat();
                        }
                    }

                }
            }

        }
        // When skipping, every operand is still read but nothing is drawn, and the result is -2
        // either way.
        if (!machine.isSkipping()) {
            GraphicsView.drawPolyline(xCoord.asDoubleArray(), yCoord.asDoubleArray(), x, y, xScale, yScale, xpoly, ypoly, rot, fill);
        }
        return -2;
    }
}
