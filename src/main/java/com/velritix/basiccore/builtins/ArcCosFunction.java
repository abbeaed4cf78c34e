/*
 * Returns the arc cosine of one numeric argument, passed through fromRadians, after rejecting
 * values outside -1 to 1.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class ArcCosFunction extends NumericFunction {
	public ArcCosFunction(Interpreter bc) {super(bc);}
	@Override
	public double evaluate(){
		machine.expect(40);
		double i = machine.parseNumber();
		machine.expect(41);
		// The negated form also rejects NaN.
		if (!(i >= -1.0 && i <= 1.0)) {
			machine.error(R.string.ERR_BADARCCOS);
			return 0.0;
		} else {
			return fromRadians(Math.acos(i));
		}
	}
}
