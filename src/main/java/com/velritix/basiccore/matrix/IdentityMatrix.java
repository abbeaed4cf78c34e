/*
 * Builds an r-by-c matrix with ones on the main diagonal and zeros elsewhere from two integer
 * arguments, and returns it as a two-dimensional RealArray. Both sizes are parsed before one
 * hasError check, so the Jama call only runs when no error was recorded.
 */
package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class IdentityMatrix extends ArrayFunction {

	public IdentityMatrix(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		int r = machine.parseInt();
		machine.expect(44); // ','
		int c = machine.parseInt();
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		Jama.Matrix ra;
		try {
			// Sizes that Jama cannot use throw and are reported as ERR_MATRIXPARAMERROR; r=2, c=3
			// gives rows (1,0,0) and (0,1,0).
			ra = Jama.Matrix.identity(r, c);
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
