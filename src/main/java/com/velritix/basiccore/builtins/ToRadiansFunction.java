/*
 * Converts a parsed number from degrees to radians with Math.toRadians, without toAngleUnits, so
 * 180 gives π.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class ToRadiansFunction extends NumericFunction {
    public ToRadiansFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        double radians = Math.toRadians(parser.getNumber());
        parser.expect(41);
        return radians;
    }
}
