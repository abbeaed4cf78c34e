/*
 * Starts or stops GraphicsView recording depending on a boolean argument, reporting an error when
 * asked to start while already recording or to stop while not recording.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DrawBufferCommand extends Opcode
{
  public DrawBufferCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    // Must be in graphics mode:

    if (!machine.inGraphicsMode()) {
      machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
      return -4;
    }
    // True begins recording and false ends it; each error path returns -4.
    if (machine.readBoolean()) {
      if (GraphicsView.isRecording()) {
        machine.reportError(R.string.ERR_DRAWING_BUFFER_ON);
        return -4;
      }
      GraphicsView.beginRecording();
      return -2;
    } else {
      if (GraphicsView.isRecording()) {
        GraphicsView.endRecording();
        return -2;
      } else {
        machine.reportError(R.string.ERR_DRAWING_BUFFER_NOT_ON);
        return -4;
      }
    }
  }
}
