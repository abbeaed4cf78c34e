/*
 * When the next operand is a return frame, reads it and returns that frame's own getFlags result;
 * otherwise reports a missing-sub error naming the operand found.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class EndSubCommand extends Opcode
{
  public EndSubCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    if (machine.peekOperand().isReturnFrame()) {
      return machine.readOperand().getFlags();
    }
    machine.reportErrorDetail(R.string.ERR_END_SUB_MISSING_SUB, machine.formatter.foundOperon(machine.peekOperand()));
    return -4;
  }
}
