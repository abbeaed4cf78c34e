/*
 * Returns 1 when machine.fileExists accepts the string argument given in parentheses, and 0
 * otherwise.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class FileExists extends NumericFunction { 
  public FileExists(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    String fileName = machine.getString();
    machine.expect(')');
    return machine.fileExists(fileName) ? 1 : 0;
  }
}
