/*
 * Parses two real arrays, requires both to be two-dimensional, and builds Jama matrices from them.
 * It returns the element-wise difference A minus B from Matrix.minus as a new real array. Each
 * Jama step turns its exception message into an interpreter error and returns null.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;
import Jama.Matrix;

public class MatrixMultiply2 extends ArrayFunction {

	public MatrixMultiply2(Interpreter bc) {
		super(bc);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		RealArray A = machine.parseRealArray();
		machine.expect(44);
		RealArray B = machine.parseRealArray();
		machine.expect(41);
		if (machine.hasError()) return null;
		RealArray result;
		if (A.getDimensionCount() != 2) {
			machine.error(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		if (B.getDimensionCount() != 2) {
			machine.error(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		Matrix dA = null, dB = null;
		try {
			// Jama reads the flat data column by column, with the first dimension size as the row
			// count; a length not divisible by it throws.
			dA = new Matrix(A.getData(), A.getDimensionSize(0));
		} catch(Exception e) {
			machine.errorWithMessage(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		try {
			dB = new Matrix(B.getData(), B.getDimensionSize(0));
		} catch(Exception e) {
			machine.errorWithMessage(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		Matrix dC=null;
		try {
			// minus needs equal row and column counts; a 2 by 3 and a 3 by 2 matrix throw here.
			dC = dA.minus(dB);
		} catch(Exception e) {
			machine.errorWithMessage(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int dims[] = new int[2];
		dims[0] = dC.getRowDimension();
		dims[1] = dC.getColumnDimension();
		result = new RealArray(false, dims, dC.getColumnPackedCopy(), machine);
		return result;
	}
}
