package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class IsVectorValid extends NumericFunction {
	public IsVectorValid(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		a.c luc = (a.c) machine
				.getHandle(5);
		machine.expect(41);
		if (machine.hasError())
			return 0;
		try {
			if (luc.a())
				return 1;
		} catch (Exception e) {
			machine.errorWithDetail(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return 0;
		}
		return 0;
	}
}
