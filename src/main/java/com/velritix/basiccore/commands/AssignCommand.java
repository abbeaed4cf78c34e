/*
 * Reads an integer argument and, when no loop is open on the current line, stores it in the
 * current slot; it always returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class AssignCommand extends Opcode
{
  private int value;

  public AssignCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    value = machine.readInt();

    if (machine.noLoopOpenOnLine()) {
      machine.storeSlot(machine.currentSlot(), value);
    }
    return -2;
  }
}
