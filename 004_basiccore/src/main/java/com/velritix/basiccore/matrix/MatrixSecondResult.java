package com.velritix.basiccore.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.array.ArrayFunction;
import com.velritix.basiccore.value.RealArray;
import a.d;
import a.f;

public class MatrixSecondResult extends ArrayFunction {

	public MatrixSecondResult(Interpreter bc) {
		super(bc);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		f src = (f) machine.readObject(7);
		machine.expect(41);
		if (machine.hasError()) return null;
		d result = null;
		try {
			result = src.d();
		} catch(Exception e) {
			machine.errorWithMessage(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int dims[] = new int[2];
		dims[0] = result.e();
		dims[1] = result.f();
		RealArray A = new RealArray(false, dims, result.d(), machine);
		return A;
	}

}
