/*
 * Returns the constant π and reads no argument tokens from the parser.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class PiFunction extends NumericFunction {
    public PiFunction(Interpreter p) { super(p); }
    @Override
    public double evaluate() { return Math.PI; }
}
