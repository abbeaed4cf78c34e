package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixTableFirst extends ArrayFunction {

	public MatrixTableFirst(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		a.e lu = (a.e) machine
				.getHandle(6);
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		a.d ra;
		try {
			ra = lu.b();
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int[] size = new int[2];
		size[0] = ra.e();
		size[1] = ra.f();
		RealArray vm = new RealArray(false, size, ra.d(), machine);
		return vm;
	}

}
