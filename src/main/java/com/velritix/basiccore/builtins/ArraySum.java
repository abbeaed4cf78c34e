/*
 * Sums a numeric array argument written in parentheses by adding doubleAt for each index from 0 up
 * to getRank() minus one.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class ArraySum extends NumericFunction {

  public ArraySum(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    RealArray refarray = machine.getArray();
    // A null array returns 0 at once, before the closing parenthesis is consumed.
    if (refarray == null)
      return 0;
    machine.expect(')');
    double sum = 0;
    // A parse error skips the loop and leaves the sum at 0.
    if (!machine.hasError()) {
      int size = refarray.getRank();
      for (int idx = 0; idx < size; idx++) {
        sum += refarray.doubleAt(idx);
      }
    }
    return sum;
  }

}
