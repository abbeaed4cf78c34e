/*
 * Sets a file's time from a name relative to the interpreter's base path and a whole-number time
 * value, returning 1 on success and 0 otherwise.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;

public class SetFileTimeFunction extends NumericFunction {
    public SetFileTimeFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        String string = parser.getString();
        parser.expect(44);
        long time = parser.getLong();
        parser.expect(41);
        if (parser.hasError()) {
            return 0.0d;
        }
        // The name is always joined under getBasePath with a slash, then passed through
        // stripDoubleSlash before setFileTime.
        if (FileIO.setFileTime(FileIO.stripDoubleSlash(parser.getBasePath() + "/" + string), time)) {
            return 1.0d;
        }
        return 0.0d;
    }
}
