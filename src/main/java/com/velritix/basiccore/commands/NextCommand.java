/*
 * Reads a line value and saves it to the current slot when no loop is open on the line; when
 * peekBoolean is true, pops the loop and returns value plus one.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class NextCommand extends Opcode
{
  int value;

  public NextCommand(Interpreter m)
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

    // When peekBoolean is false the loop stays open and -2 is returned.
    if (!machine.peekBoolean()) {
      return -2;
    }
   // The loop has to exit
    machine.popLoop();
    return value + 1;
  }
}
