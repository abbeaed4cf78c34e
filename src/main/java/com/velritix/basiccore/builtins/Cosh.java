/*
 * Returns the hyperbolic cosine of one parenthesised numeric argument.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Cosh extends NumericFunction {
    public Cosh(Interpreter m) { super(m); }

    @Override
    public double evaluate() {
        machine.expect(40);
        double a = machine.evalDouble();
        machine.expect(41);
        // The result is never below 1, and cosh(0) is exactly 1.
        return Math.cosh(a);
    }
}
