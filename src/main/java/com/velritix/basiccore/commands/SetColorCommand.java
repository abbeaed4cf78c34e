/*
 * Reads three colour components and an optional alpha, each in 0 to 255, plus an optional chroma
 * flag, then sets the graphics colour.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetColorCommand extends Opcode
{
  public SetColorCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    double alpha, hue, saturation, value;

    if (!GraphicsView.isReady()) {
      machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
      return -4;
    }
    // Each component is checked as soon as it is read, so a bad first value such as 300 fails
    // before later ones are parsed.
    hue = machine.readDouble();
    if (hue < 0 || hue > 255) {
      machine.reportError(R.string.ERR_INVALIDCOLORRGBAVALUE);
      return -4;
    }

    machine.expect(',');
    saturation = machine.readDouble();
    if (saturation < 0 || saturation > 255) {
      machine.reportError(R.string.ERR_INVALIDCOLORRGBAVALUE);
      return -4;
    }
    machine.expect(',');

    value = machine.readDouble();
    if (value < 0 || value > 255) {
      machine.reportError(R.string.ERR_INVALIDCOLORRGBAVALUE);
      return -4;
    }

    // Alpha defaults to 255 when omitted and chroma to false; a chroma argument can only follow an
    // alpha one.
    alpha = 255.0;
    if (machine.peekToken() == ',') {
      machine.expect(',');

      alpha = machine.readDouble();
      if (alpha < 0 || alpha > 255) {
        machine.reportError(R.string.ERR_INVALIDCOLORRGBAVALUE);
        return -4;
      }
    }
    boolean chroma = false;

    if (machine.peekToken() == ',') {
      machine.expect(',');
      chroma = machine.readDouble() != 0.0;
    }
    // The arguments are passed with alpha first, then hue, saturation and value.
    GraphicsView.setColor(alpha, hue, saturation, value, chroma);
    return -2;
  }
}
