/*
 * A BoolScalar built with true, false that reports opcode 212 and flags -1.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.Utility.Interpreter;

public class PlainArray extends BoolScalar {

  public PlainArray(Interpreter machine) {
    super(true, false, machine);
  }
  @Override
  public int getOpcode() {
    return 212;
  }

  @Override
  public int getFlags() {
    return -1;
  }

}
