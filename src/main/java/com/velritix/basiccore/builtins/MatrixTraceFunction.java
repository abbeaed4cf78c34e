/*
 * Builds a Jama matrix from a numeric array argument and returns its numerical rank, computed by
 * Jama through a singular value decomposition, yielding 0 with an error reported on failure.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class MatrixTraceFunction extends NumericFunction {
    public MatrixTraceFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        RealArray array = parser.getMatrix();
        parser.expect(41);
        if (parser.hasError()) {
            return 0.0d;
        }
        Jama.Matrix dm;
        // Arrays whose count() is not 2 are rejected with ERR_MATRIXNOT2D.
        if (array.count() != 2) {
            parser.reportError(R.string.ERR_MATRIXNOT2D);
            return 0.0d;
        }
        try {
            // The flat data fills sizeOf(0) rows column by column; a length not divisible by that
            // count throws.
            dm = new Jama.Matrix(array.getData(), array.sizeOf(0));
        } catch (Exception e) {
            parser.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
            return 0.0d;
        }
        try {
            // Rows (1, 2) and (2, 4) are proportional, so the rank is 1.
            return dm.rank();
        } catch (Exception e) {
            parser.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
            return 0.0d;
        }
    }
}
