/*
 * A stackable Operand whose getFlags asks the interpreter to call the function numbered by
 * getOpcode(), then returns -1.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

public class SizedArray extends Operand {

  public SizedArray(Interpreter machine) {
    super(machine);
  }

  @Override
  public boolean isStackable() {
    return true;
  }

  @Override
  public int getFlags() {
    machine.callFunction(getOpcode());
    return -1;
  }

}
