/*
 * Returns the length of the string argument after it passes through parseLiteral and then
 * unescape.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class ParsedStringLength extends NumericFunction {
  public ParsedStringLength(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    String str = machine.getString();
    machine.expect(')');
    // An empty string skips both steps and gives 0; any exception from them also gives 0 without
    // raising an interpreter error.
    if (str.length() > 0) {
      try {
        return unescape(parseLiteral(str)).length();
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }
}
