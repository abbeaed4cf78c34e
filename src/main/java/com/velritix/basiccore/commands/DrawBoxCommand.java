/*
 * Reads six required position and shape values, then an optional mode flag and an optional value
 * that must be 0 or 1, and passes them to GraphicsView.drawArc unless the interpreter is skipping.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DrawBoxCommand extends Opcode
{
  public DrawBoxCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    float left, top, width, height, rotation, aspect;

    if (!GraphicsView.isReady()) {
      machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
      return -4;
    }
    left = machine.readFloat();
    machine.expect(',');
    top = machine.readFloat();
    machine.expect(',');
    width = machine.readFloat();
    machine.expect(',');
    height = machine.readFloat();
    machine.expect(',');
    rotation = machine.readFloat();
    machine.expect(',');
    aspect = machine.readFloat();
    boolean mode = false;
    int endAngle = 0;

    if (machine.peekToken() == ',') {
      machine.expect(',');
      // Any nonzero number sets mode to true; for example 2.5 counts as true.
      mode = machine.readDouble() != 0.0;

      if (machine.peekToken() == ',') {
        machine.expect(',');
        // Only read after a mode flag; a value outside 0 and 1 reports an error and returns -4
        // before anything is drawn.
        endAngle = machine.readInt();
        if (endAngle < 0 || endAngle > 1) {
          machine.reportError(R.string.ERR_INVALIDFILLVALUE);
          return -4;
        }
      }
    }
    if (!machine.isSkipping()) {
      GraphicsView.drawArc(left, top, width, height, rotation, aspect, mode, endAngle);
    }
    return -2;
  }
}
