package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;

public class MatrixOperatorEval extends ArrayFunction {

	public MatrixOperatorEval(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40); // '('
		a.a op = (a.a) machine
				.getHandle(3);
		machine.expect(41); // ')'
		if (machine.hasError()) return null;
		a.d ra;
		try {
			ra = op.b();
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
