/*
 * Rejects calls to a retired function by reporting ERR_OBSOLETE_FUNCTION and returning 0, without
 * reading any argument tokens.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class ObsoleteFunction extends NumericFunction {
    public ObsoleteFunction(Interpreter p) { super(p); }
    @Override
    public double evaluate() { parser.reportError(R.string.ERR_OBSOLETE_FUNCTION); return 0.0d; }
}
