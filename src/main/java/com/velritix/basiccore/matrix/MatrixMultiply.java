/*
 * Parses two two-dimensional arrays, turns each into a Jama matrix and returns their element-wise
 * sum as a new RealArray. Both arguments are parsed before the single hasError check. Each is then
 * checked for two dimensions in turn, so the first one that fails is the one reported.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixMultiply extends ArrayFunction {

	public MatrixMultiply(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		RealArray va = machine.parseRealArray();
		machine.expect(44); // ','
		RealArray vb = machine.parseRealArray();
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		if (va.count() != 2) {
			machine.reportError(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		if (vb.count() != 2) {
			machine.reportError(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		Jama.Matrix da;
		try {
			// Each operand is built separately, so a length that does not divide by its own row
			// count is caught for that argument.
			da = new Jama.Matrix(va.values(), va.sizeOf(0));
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		Jama.Matrix db;
		try {
			db = new Jama.Matrix(vb.values(), vb.sizeOf(0));
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		Jama.Matrix ra;
		try {
			// Jama's plus needs equal row and column counts and throws otherwise; adding a 2-by-3
			// of all ones to a 2-by-3 raises each of the six values by one.
			ra = da.plus(db);
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int[] size = new int[2];
		size[0] = ra.getRowDimension();
		size[1] = ra.getColumnDimension();
		RealArray vm = new RealArray(false, size, ra.getColumnPackedCopy(), machine);
		return vm;
	}
}
