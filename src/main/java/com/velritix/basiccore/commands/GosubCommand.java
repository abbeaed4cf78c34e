/*
 * Reads a target line and, unless peekBoolean is true, jumps to it; it then returns -1 after
 * setStatement(2), unless the first statement there has opcode 10017.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GosubCommand extends Opcode
{
  int line;

  public GosubCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    line = machine.readInt();
    if (machine.peekBoolean()) {
      return -2;
    }
    machine.jumpToLine(line);
    if (machine.getFirstStatement().getOpcode()==10017) {
      return -2;
    }
    machine.setStatement(2);
    return -1;
  }
}
