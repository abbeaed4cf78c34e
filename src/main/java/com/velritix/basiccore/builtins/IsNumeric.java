/*
 * Returns 1 when BigMath.isValid accepts the string argument and 0 otherwise; non-numeric text
 * reports no error.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class IsNumeric extends NumericFunction {
	public IsNumeric(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String s = machine.evalString();
		machine.expect(41);
		if (com.velritix.basiccore.value.BigMath.isValid(s)) {
			return (1);
		}
		return (0);
	}
}
