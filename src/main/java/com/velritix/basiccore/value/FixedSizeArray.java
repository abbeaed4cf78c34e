/*
 * A SizedArray whose opcode is the size given to its constructor.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.Utility.Interpreter;

public class FixedSizeArray extends SizedArray {
  private int size;
  public FixedSizeArray(int size, Interpreter machine) {
    super(machine);
    this.size = size;
  }
  @Override
  public int getOpcode() {
    return size;
  }
}
