/*
 * Returns 1 when the Cholesky decomposition in the handle of kind 3 reports a symmetric positive
 * definite matrix, else 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class IsMatrixValid extends NumericFunction {

	public IsMatrixValid(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		Jama.CholeskyDecomposition md = (Jama.CholeskyDecomposition) machine
				.getHandle(3);
		machine.expect(41);
		if (machine.hasError())
			return 0;
		// Exceptions are reported as a matrix parameter error carrying their message, and 0 is
		// still returned.
		try {
			if (md.isSPD())
				return 1;
		} catch (Exception e) {
			machine.errorWithDetail(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return 0;
		}
		return 0;
	}
}
