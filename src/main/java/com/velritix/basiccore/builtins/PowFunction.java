/*
 * Raises the first parsed number to the power of the second with Math.pow; 2 and 10 give 1024, and
 * a negative base with a fractional exponent gives NaN.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class PowFunction extends NumericFunction {
    public PowFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double d = parser.getNumber();
        parser.expect(44);
        double pow = Math.pow(d, parser.getNumber());
        parser.expect(41);
        return pow;
    }
}
