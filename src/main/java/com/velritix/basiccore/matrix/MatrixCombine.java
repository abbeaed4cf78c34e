/*
 * Solves a linear system with an LU decomposition the interpreter already holds, and returns the
 * solution as a RealArray sized from Jama's result. The first argument is fetched with
 * getHandle(5) and cast to Jama.LUDecomposition. The second is a two-dimensional array used as the
 * right-hand side.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixCombine extends ArrayFunction {

	public MatrixCombine(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		Jama.LUDecomposition lu = (Jama.LUDecomposition) machine
				.getHandle(5);
		machine.expect(44); // ','
		RealArray vb = machine.parseRealArray();
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		if (vb.count() != 2) {
			machine.reportError(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		Jama.Matrix db;
		try {
			db = new Jama.Matrix(vb.values(), vb.sizeOf(0));
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		Jama.Matrix rb;
		try {
			// Jama requires the right-hand side to have as many rows as the decomposed matrix, and
			// the matrix to be nonsingular; either failure throws and is reported as
			// ERR_MATRIXPARAMERROR.
			rb = lu.solve(db);
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		// The size is {rows, columns}, matching the column-packed order of getColumnPackedCopy.
		int[] size = new int[2];
		size[0] = rb.getRowDimension();
		size[1] = rb.getColumnDimension();
		RealArray vb2 = new RealArray(false, size, rb.getColumnPackedCopy(), machine);
		return vb2;
	}

}
