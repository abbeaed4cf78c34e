/*
 * Returns 1 when Commons Lang NumberUtils.isNumber accepts the string as written, or with every
 * comma turned into a period. So "3,5" passes as "3.5".
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class IsDecimalNumber extends NumericFunction {
	public IsDecimalNumber(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String s = machine.evalString();
		machine.expect(41);
		if (org.apache.commons.lang.math.NumberUtils.isNumber(s)) {
			return (1);
		}
		if (org.apache.commons.lang.math.NumberUtils.isNumber(s.replace(',', '.'))) {
			return (1);
		}
    	return (0);
	}
}
