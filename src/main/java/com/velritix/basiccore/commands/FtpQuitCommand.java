/*
 * Closes an FTP session on a background thread and returns -3; the thread calls notifyDone once
 * the session is closed.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FtpQuitCommand extends Opcode
{
  public FtpQuitCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    final int session;
    // Session numbers run from 1 to 10 in the program and 0 to 9 here, so an argument of 3 selects
    // index 2.
    session = machine.readInt() - 1;

    if (session < 0 || session >= 10) {
      machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
      return -4;
    }
    if (!machine.isSkipping()) {
      final Interpreter interp = machine;

      new Thread(new Runnable() {
          @Override
          public void run()
          {
            interp.closeFtpSession(session);
            interp.notifyDone();
          }
        }).start();
      return -3;
    }
    return -4;
  }
}
