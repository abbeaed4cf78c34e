/*
 * Rounds one parenthesised numeric argument down to a whole number.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Floor extends NumericFunction {
    public Floor(Interpreter m) { super(m); }

    @Override
    public double evaluate() {
        machine.expect(40);
        double a = machine.evalDouble();
        machine.expect(41);
        // Rounds toward negative infinity, so -1.5 gives -2.0 and 1.8 gives 1.0.
        return Math.floor(a);
    }
}
