/*
 * Returns the smaller of two parsed numbers via Math.min, so a NaN argument gives NaN and -0.0
 * wins over 0.0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class MinFunction extends NumericFunction {
    public MinFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double d = parser.getNumber();
        parser.expect(44);
        double min = Math.min(d, parser.getNumber());
        parser.expect(41);
        return min;
    }
}
