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
		a.d dm;
		try {
			dm = new a.d(vm.values(), vm.sizeOf(0));
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		a.d rm;
		try {
			rm = dm.g();
		} catch (Exception e) {
			machine.reportError(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
		int[] size = new int[2];
		size[0] = rm.e();
		size[1] = rm.f();
		RealArray rvm = new RealArray(false, size, rm.d(), machine);
		return rvm;
	}

}
