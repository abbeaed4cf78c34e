/*
 * Reads y, then x, from the parser and returns Math.atan2(y, x) after toAngleUnits, so arguments 1
 * and 1 give π/4 radians before conversion.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Atan2Function extends NumericFunction {
    public Atan2Function(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double d = parser.getNumber();
        parser.expect(44);
        double atan2 = toAngleUnits(Math.atan2(d, parser.getNumber()));
        parser.expect(41);
        return atan2;
    }
}
