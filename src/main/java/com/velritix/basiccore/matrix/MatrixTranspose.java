/*
 * Parses one two-dimensional array and returns its transpose as a new RealArray. Arrays that are
 * not two-dimensional get ERR_MATRIXNOT2D, and Jama failures get ERR_MATRIXPARAMERROR.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixTranspose extends ArrayFunction {

	public MatrixTranspose(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		RealArray vm = machine.parseRealArray();
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		if (vm.count() != 2) {
			machine.reportError(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		Jama.Matrix dm;
		try {
			dm = new Jama.Matrix(vm.values(), vm.sizeOf(0));
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		Jama.Matrix rm;
		try {
			// Rows and columns swap: a 2-by-3 with columns (1,2), (3,4), (5,6) becomes a 3-by-2
			// whose columns are (1,3,5) and (2,4,6).
			rm = dm.transpose();
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		// The size is read from the transposed matrix, so the swapped dimensions reach the
		// RealArray.
		int[] size = new int[2];
		size[0] = rm.getRowDimension();
		size[1] = rm.getColumnDimension();
		RealArray rvm = new RealArray(false, size, rm.getColumnPackedCopy(), machine);
		return rvm;
	}

}
