/*
 * Returns the imaginary parts of the eigenvalues from an eigenvalue decomposition fetched with
 * getHandle(4), as a one-dimensional RealArray. When every eigenvalue is real, every entry is
 * zero.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixHandleValues extends ArrayFunction {

	public MatrixHandleValues(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		Jama.EigenvalueDecomposition th = (Jama.EigenvalueDecomposition) machine
				.getHandle(4);
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		double[] ra;
		try {
			ra = th.getImagEigenvalues();
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		// The result has one dimension whose length is the eigenvalue count. The Jama array is
		// passed straight to the RealArray constructor.
		int[] size = new int[1];
		size[0] = ra.length;
		RealArray vm = new RealArray(false, size, ra, machine);
		return vm;
	}

}
