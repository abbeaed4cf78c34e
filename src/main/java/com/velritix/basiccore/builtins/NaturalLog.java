/*
 * Returns the natural logarithm of a positive argument, so Math.E gives 1. Zero, negatives and NaN
 * report ERR_NEGLOG and return 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class NaturalLog extends NumericFunction {
	public NaturalLog(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		double n = machine.evalDouble();
		machine.expect(41);
		if (n > 0)
			return (Math.log(n));
		machine.error(R.string.ERR_NEGLOG);
		return 0;
	}
}
