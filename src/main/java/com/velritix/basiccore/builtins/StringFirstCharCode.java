/*
 * Returns the UTF-16 code of the first character of the string argument, so "A" gives 65, and
 * returns 0 for an empty string.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class StringFirstCharCode extends NumericFunction {
  public StringFirstCharCode(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    String str = machine.getString();
    machine.expect(')');
    if (str.length() > 0)
      return str.charAt(0);
    else
      return 0;
  }
}
