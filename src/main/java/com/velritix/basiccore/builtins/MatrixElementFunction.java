/*
 * Returns the determinant of an LU decomposition argument; Jama's det throws for a non-square
 * matrix, which is reported as ERR_MATRIXPARAMERROR with 0 returned.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class MatrixElementFunction extends NumericFunction {
    public MatrixElementFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        Jama.LUDecomposition lUDecomposition = (Jama.LUDecomposition) parser.getObject(5);
        parser.expect(41);
        if (parser.hasError()) {
            return 0.0d;
        }
        try {
            return lUDecomposition.det();
        } catch (Exception e) {
            parser.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
            return 0.0d;
        }
    }
}
