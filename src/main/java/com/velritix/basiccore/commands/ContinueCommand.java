/*
 * Jumps to the line of an enclosing loop, optionally leaving inner loops first; the level argument
 * defaults to 1 and must be at least 1 and no greater than the current loop depth.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ContinueCommand extends Opcode
{
  private int level, result;

  public ContinueCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    level = 1;
    if (!machine.peekOperand().isEos()) {
      level = machine.readInt();
      if (level < 1) {
        machine.reportError(R.string.ERR_INVALID_CONTINUE_LEVEL);
         return -4;
      }
    }
    if (machine.loopDepth() < level) {
      machine.reportError(R.string.ERR_CONTINUE_NO_LOOP);
      return -4;
    }
    result = machine.loopLine();    // get tentative next line

  // Remove loop records if necessary (i.e. we're inside multiple loops):

    while (level-- > 1) {
      // Pops level minus one loop records: for level 3 it pops twice and returns the line of the
      // third loop out.
      machine.popLoop();
      result = machine.loopLine();
    }
    return result;
  }
}
