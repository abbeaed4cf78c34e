/*
 * Returns its numeric argument unchanged and keeps a copy in a field that each call overwrites.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class StoredValue extends NumericFunction {
  /**
   * Holds the most recent argument and stays 0 until the first call.
   */
  private double value = 0;

  public StoredValue(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    value = machine.getDouble();
    machine.expect(')');
    return value;
  }
}
