/*
 * Draws a string or a formatted number at a position with a rotation, using the interpreter's
 * current text alignment, size, typeface and colour.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.command.Opcode;

public class DrawTextCommand extends Opcode
{
  public DrawTextCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    String text;
    float left, top, rotation;

    if (!GraphicsView.isReady()) {
      machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
      return -4;
    }
    // If the next token is a string opcode the text is read as a string; otherwise a number is
    // read and turned into text by formatNumber.
    if (KeywordIndex.isStringOpcode(machine.peekToken())) {
      text = machine.readString();
    } else {
      text = formatNumber(machine.readDouble());
    }
    machine.expect(',');
    left = machine.readFloat();
    machine.expect(',');
    top = machine.readFloat();
    machine.expect(',');
    rotation = machine.readFloat();

    int endAngle = 0;

    if (machine.peekToken() == ',') {
      machine.expect(',');
      // Optional; it must be 0 or 1, otherwise an error is reported and nothing is drawn.
      endAngle = machine.readInt();
      if (endAngle < 0 || endAngle > 1) {
        machine.reportError(R.string.ERR_INVALIDFILLVALUE);
        return -4;
      }
    }
    if (!machine.isSkipping()) {
      // Alignment, size, typeface and colour are taken from the interpreter at draw time rather
      // than from the statement's arguments.
      GraphicsView.drawText(text, left, top, rotation,
        machine.readTextAlign(), machine.readTextSize(), machine.readTypeface(),
        machine.getTextColor(), endAngle);
    }
    return -2;
  }
}
