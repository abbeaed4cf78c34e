/*
 * Rounds one parsed number to the nearest whole value.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class RoundFunction extends NumericFunction {
    public RoundFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double d = parser.getNumber();
        parser.expect(41);
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2, and NaN gives 0.
        return Math.round(d);
    }
}
