/*
 * Draws a bitmap object at x, y on the graphics view, with optional angle, scale and skew that
 * default to 0, 1 and 1.
 */
package com.velritix.basiccore.commands;

import android.graphics.Bitmap;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DrawBitmapCommand extends Opcode
{
  public DrawBitmapCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    float x, y, scale = 1.0f, skew = 1.0f;

    if (!GraphicsView.isReady()) {
      machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
      return -4;
    }
    Bitmap bm = (Bitmap) machine.getObject(2);

    machine.expect(',');
    x = machine.readFloat();
    machine.expect(',');
    y = machine.readFloat();

    float angle = 0.0f;

    // The optional arguments nest, so scale can only be given after an angle and skew only after a
    // scale.
    if (machine.peekToken() == ',') {
      machine.expect(',');

      angle = machine.readFloat();

      if (machine.peekToken() == ',') {
        machine.expect(',');
        scale = machine.readFloat();

        if (machine.peekToken() == ',') {
          machine.expect(',');
          skew = machine.readFloat();
        }
      }
    }
    // All arguments are read before this check, so the statement is parsed in full even when
    // skipping or when no bitmap object was found.
    if (bm != null && !machine.isSkipping()) {
      GraphicsView.drawBitmap(bm, x, y, angle, scale, skew);
    }
    return -2;
  }
}
