/*
 * Returns -1, 0 or 1 according to the sign of one parsed number.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class SignFunction extends NumericFunction {
    public SignFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double d = parser.getNumber();
        parser.expect(41);
        // This test maps NaN and -0.0 to plain 0.0, where Math.signum would give NaN and -0.0.
        return (d == 0.0d || Double.isNaN(d)) ? 0.0d : Math.signum(d);
    }
}
