/*
 * Computes the square root of one numeric argument in parentheses; inputs below zero raise the
 * negative-root error and return 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

/**
 * Square root numeric function
 */
public class SquareRoot extends NumericFunction {
  public SquareRoot(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    double v = machine.getDouble();
    machine.expect(')');
    // also rejects NaN
    if (!(v >= 0)) {
      machine.error(R.string.ERR_NEGSQRT);
      return 0;
    }
    // Positive infinity passes the check and returns infinity.
    return Math.sqrt(v);
  }
}
