/*
 * Peeks at the next operand, resolves it and calls getResolved on the result, then returns -1.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

public class EndCommand extends Opcode
{
  public EndCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    Operand opd = machine.peekOperand().resolve();
      opd.getResolved();
    return -1;
  }
}
