/*
 * Reads a Jama SingularValueDecomposition object through readObject(7) and returns its right
 * singular vector matrix V as a column-packed two-dimensional real array. A failure in getV is
 * reported with its message, and null is returned.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;
import Jama.Matrix;
import Jama.SingularValueDecomposition;

public class MatrixFirstResult extends ArrayFunction {

	public MatrixFirstResult(Interpreter bc) {
		super(bc);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		SingularValueDecomposition src = (SingularValueDecomposition) machine.readObject(7);
		machine.expect(41);
		if (machine.hasError()) return null;
		Matrix result = null;
		try {
			result = src.getV();
		} catch(Exception e) {
			machine.errorWithMessage(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		// For a decomposition of an m by n matrix, V is n by n.
		int dims[] = new int[2];
		dims[0] = result.getRowDimension();
		dims[1] = result.getColumnDimension();
		RealArray A = new RealArray(false, dims, result.getColumnPackedCopy(), machine);
		return A;
	}

}
