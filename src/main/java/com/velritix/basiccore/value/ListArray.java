/*
 * A BoolScalar built with true, true that reports opcode 211 and flags -1.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.Utility.Interpreter;

public class ListArray extends BoolScalar {

  public ListArray(Interpreter machine) {
    super(true, true, machine);
  }
  @Override
  public int getOpcode() {
    return 211;
  }
  @Override
  public int getFlags() {
    return -1;
  }

}
