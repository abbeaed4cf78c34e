/*
 * Computes the arcsine of one argument and passes the result through the inherited fromRadians.
 * Values outside -1..1 report an error and return 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class ArcSin extends NumericFunction {
	public ArcSin(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		double n = machine.evalDouble();
		machine.expect(41);
		// The negated range test also rejects NaN, which fails every comparison.
		if (!(n >= -1 && n <= 1)) {
			machine.error(R.string.ERR_BADARCSIN);
			return 0;
		}
		return (fromRadians(Math.asin(n)));
	}
}
