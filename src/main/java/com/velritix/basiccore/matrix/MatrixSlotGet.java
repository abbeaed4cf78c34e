/*
 * Returns the left singular vectors U of a singular value decomposition fetched with getHandle(7),
 * as a two-dimensional RealArray. Parsing finishes before any Jama call, and a failing Jama call
 * is reported as ERR_MATRIXPARAMERROR.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixSlotGet extends ArrayFunction {

	public MatrixSlotGet(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		Jama.SingularValueDecomposition op = (Jama.SingularValueDecomposition) machine
				.getHandle(7);
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		Jama.Matrix ra;
		try {
			ra = op.getU();
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		// The size is taken from the rows and columns Jama gives U, and the values follow column
		// order.
		int[] size = new int[2];
		size[0] = ra.getRowDimension();
		size[1] = ra.getColumnDimension();
		RealArray vm = new RealArray(false, size, ra.getColumnPackedCopy(), machine);
		return vm;
	}

}
