/*
 * Parses a parenthesised string argument as a binary integer.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class ParseBinary extends NumericFunction {
    public ParseBinary(Interpreter m) { super(m); }

    @Override
    public double evaluate() {
        machine.expect(40);
        String a = machine.evalString();
        machine.expect(41);
        if (a.length() > 0) {
            // "101" gives 5 and "-11" gives -3. Non-binary text, or a value too large for a long,
            // is caught and gives 0.
            try { return Long.parseLong(a, 2); }
            catch (Exception e) { return 0; }
        }
        return 0;
    }
}
