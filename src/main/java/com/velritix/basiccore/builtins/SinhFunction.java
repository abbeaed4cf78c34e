/*
 * Returns the hyperbolic sine of one parsed number, with no angle-unit conversion; magnitudes
 * above about 710 overflow to infinity.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class SinhFunction extends NumericFunction {
    public SinhFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double x = parser.getNumber();
        parser.expect(41);
        return Math.sinh(x);
    }
}
