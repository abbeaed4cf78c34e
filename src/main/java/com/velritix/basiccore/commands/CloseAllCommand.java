/*
 * Turns off the interpreter's radian mode and puts BigMath into degree mode, then returns -2 to
 * the caller.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.BigMath;

public class CloseAllCommand extends Opcode
{
  public CloseAllCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    // Both settings are changed together so the interpreter and BigMath agree on degrees.
    machine.setRadianMode(false);
    BigMath.setDegreeMode();
    return -2;
  }
}
