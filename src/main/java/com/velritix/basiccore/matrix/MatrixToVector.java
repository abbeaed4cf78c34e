/*
 * Reads a Jama SingularValueDecomposition object through readObject(7) and returns its singular
 * values as a one-dimensional real array. Jama orders them from largest to smallest.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;
import Jama.SingularValueDecomposition;

public class MatrixToVector extends ArrayFunction {

	public MatrixToVector(Interpreter bc) {
		super(bc);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		SingularValueDecomposition src = (SingularValueDecomposition) machine.readObject(7);
		machine.expect(41);
		if (machine.hasError()) return null;
		double result[] = null;
		try {
			result = src.getSingularValues();
		} catch(Exception e) {
			machine.errorWithMessage(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int dims[] = new int[1];
		// The single dimension equals the number of singular values, which is the smaller of the
		// source matrix's row and column counts.
		dims[0] = result.length;
		RealArray A = new RealArray(false, dims, result, machine);
		return A;
	}

}
