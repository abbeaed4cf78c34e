/*
 * Returns the string argument's length in UTF-16 units, so a character outside the Basic
 * Multilingual Plane counts as 2.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class StringLength extends NumericFunction {

	public StringLength(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String s = machine.evalString();
		machine.expect(41);
		return s.length();
	}
}
