/*
 * Returns Euler's number and reads no arguments or parentheses at all.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class EulerE extends NumericFunction {
    public EulerE(Interpreter m) { super(m); }

    @Override
    public double evaluate() { return Math.E; }
}
