/*
 * Sends a string command over an FTP session on a new thread, returning -3 at once while the
 * thread calls notifyDone after the send.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FtpSendCommand extends Opcode
{
  public FtpSendCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    final int session;

    // The 1-based session number becomes a 0-based index that must be below 10; 1 maps to 0 and 11
    // is rejected.
    session = machine.readInt() - 1;
    if (session < 0 || session >= 10) {
      machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
      return -4;
    }
    machine.expect(',');
    final String command = machine.readString();

    if (!machine.isSkipping()) {
      final Interpreter interp = machine;

      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          interp.getFtpSession(session).send(command);
          interp.notifyDone();
        }
      }).start();
      return -3;
    }
    return -4;
  }
}
