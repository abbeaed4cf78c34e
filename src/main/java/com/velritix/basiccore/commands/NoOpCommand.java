/*
 * Leaves interpreter state untouched, reads no arguments and returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class NoOpCommand extends Opcode
{
  public NoOpCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    return -2;
  }
}
