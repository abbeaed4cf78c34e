/*
 * Returns 1 when the QR decomposition held in the handle of kind 6 has full rank, else 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class IsArrayValid extends NumericFunction {
	public IsArrayValid(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		Jama.QRDecomposition lud = (Jama.QRDecomposition) machine
				.getHandle(6);
		machine.expect(41);
		if (machine.hasError())
			return 0;
		// An exception from the rank test is reported as a matrix parameter error with its
		// message, and 0 is returned.
		try {
			if (lud.isFullRank())
				return 1;
		} catch (Exception e) {
			machine.errorWithDetail(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return 0;
		}
		return 0;
	}
}
