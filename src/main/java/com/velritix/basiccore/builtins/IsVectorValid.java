/*
 * Returns 1 when the LU decomposition in the handle of kind 5 is nonsingular, else 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class IsVectorValid extends NumericFunction {
	public IsVectorValid(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		Jama.LUDecomposition luc = (Jama.LUDecomposition) machine
				.getHandle(5);
		machine.expect(41);
		if (machine.hasError())
			return 0;
		// Exceptions are reported as a matrix parameter error with their message, and 0 is
		// returned.
		try {
			if (luc.isNonsingular())
				return 1;
		} catch (Exception e) {
			machine.errorWithDetail(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return 0;
		}
		return 0;
	}
}
