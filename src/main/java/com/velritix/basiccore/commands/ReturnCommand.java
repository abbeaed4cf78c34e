/*
 * Requests that the interpreter exit after the run and returns -4.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ReturnCommand extends Opcode
{
  public ReturnCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    machine.requestExitAfterRun();
    return -4;
  }
}
