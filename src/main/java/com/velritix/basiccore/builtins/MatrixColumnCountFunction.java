/*
 * Returns the largest singular value, the 2-norm, of a singular value decomposition argument, or 0
 * with ERR_MATRIXPARAMERROR when reading it throws.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class MatrixColumnCountFunction extends NumericFunction {
    public MatrixColumnCountFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        Jama.SingularValueDecomposition matrixSource = (Jama.SingularValueDecomposition) parser.getObject(7);
        parser.expect(41);
        // Checked after the closing token so the whole argument list is consumed first.
        if (parser.hasError()) {
            return 0.0d;
        }
        try {
            return matrixSource.norm2();
        } catch (Exception e) {
            parser.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
            return 0.0d;
        }
    }
}
