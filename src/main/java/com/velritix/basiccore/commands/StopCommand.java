/*
 * Halts the interpreter and returns -1 without reading any arguments.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class StopCommand extends Opcode
{
  public StopCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    machine.halt();
    return -1;
  }
}
