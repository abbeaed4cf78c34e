/*
 * Sets the interpreter's decimal places and scientific flag from optional arguments, resetting
 * them to -1 and false first.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class PrintFormatCommand extends Opcode
{
  public PrintFormatCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    machine.setDecimalPlaces(-1);

    // Unless the next token is 999 a count is read, and it must lie in the range -1 to 15.
    if (machine.peekToken() != 999) {
      machine.setDecimalPlaces(machine.readInt());

      if (machine.getDecimalPlaces() < -1 || machine.getDecimalPlaces() > 15) {
        machine.reportError(R.string.ERR_ILLEGALFIXDECIMAL);
        return -4;
      }
    }
    machine.setScientificFlag(false);

    if (machine.peekToken() == ',') {
      machine.expect(',');

      // Only 0 and 1 are accepted, and 1 turns the scientific flag on.
      int force = machine.readInt();

      switch (force) {
        case 0:
          machine.setScientificFlag(false);
          break;
        case 1:
          machine.setScientificFlag(true);
          break;
        default:
          machine.reportError(R.string.ERR_ILLEGALFORCESNFLAG);
          return -4;
      }
    }
    return -2;
  }
}
