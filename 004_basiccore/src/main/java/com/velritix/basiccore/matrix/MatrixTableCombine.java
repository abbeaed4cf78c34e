package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixTableCombine extends ArrayFunction {

	public MatrixTableCombine(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		a.e lu = (a.e) machine
				.getHandle(6);
		machine.expect(44); // ','
		RealArray vb = machine.parseRealArray();
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		if (vb.count() != 2) {
			machine.reportError(R.string.ERR_MATRIXNOT2D);
			return null;
		}
		a.d db;
		try {
			db = new a.d(vb.values(), vb.sizeOf(0));
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		a.d rb;
		try {
			rb = lu.a(db);
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int[] size = new int[2];
		size[0] = rb.e();
		size[1] = rb.f();
		RealArray vb2 = new RealArray(false, size, rb.d(), machine);
		return vb2;
	}

}
