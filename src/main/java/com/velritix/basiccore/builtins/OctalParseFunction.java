/*
 * Parses a string as a base-8 integer and returns 0 when it is empty or not valid octal.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class OctalParseFunction extends NumericFunction {
    public OctalParseFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        String str = parser.getString();
        parser.expect(41);

        if (str.length() > 0) {
            try {
                // A leading sign is accepted, so "-17" gives -15, while "18" throws and gives 0.
                return Long.parseLong(str, 8);
            } catch (Exception e) {
                return 0.0;
            }
        }
        return 0.0;
    }
}
