/*
 * Evaluates an array argument that must have exactly two dimensions, builds a Jama matrix from it,
 * and returns Matrix.cond. That is the ratio of the largest to the smallest singular value, not a
 * determinant. Failures in construction or computation are reported as matrix parameter errors and
 * return 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class MatrixDeterminant extends NumericFunction {

	public MatrixDeterminant(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		RealArray m = machine.evalArray();
		machine.expect(41);
		if (machine.hasError())
			return 0;
		if (m.getDimensionCount() != 2) {
			machine.error(R.string.ERR_MATRIXNOT2D);
			return 0;
		}
		Jama.Matrix dm;
		try {
			// Jama packs the flat values column by column into getDimension(0) rows. A length not
			// divisible by that row count throws and is reported here.
			dm = new Jama.Matrix(m.getValues(), m.getDimension(0));
		} catch (Exception e) {
			machine.errorWithDetail(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return 0;
		}
		try {
			// Failures in the singular value computation are reported the same way and return 0.
			return (dm.cond());
		} catch (Exception e) {
			machine.errorWithDetail(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return 0;
		}
	}
}
