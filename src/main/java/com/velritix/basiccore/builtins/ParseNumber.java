/*
 * Converts a string argument to a number by passing it to BigMath.sign and returning the result.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.BigMath;

public class ParseNumber extends NumericFunction {

  public ParseNumber(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    String number = machine.getString();
    machine.expect(')');
    
    // A parse error returns 0 before the string reaches BigMath.
    if (machine.hasError())
      return 0;

    // A NumberFormatException becomes the interpreter's invalid-format error, and the function
    // then yields 0.
    try {
      return BigMath.sign(number);
    } catch (NumberFormatException e) {
      machine.error(R.string.ERR_INVALIDNUMERICFORMAT);
    }
    
    return 0;
  }
}
