/*
 * Rounds one parenthesised numeric argument up to a whole number.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Ceil extends NumericFunction {
    public Ceil(Interpreter m) { super(m); }

    @Override
    public double evaluate() {
        machine.expect(40);
        double a = machine.evalDouble();
        machine.expect(41);
        // Rounds toward positive infinity, so -1.5 gives -1.0 and 1.2 gives 2.0.
        return Math.ceil(a);
    }
}
