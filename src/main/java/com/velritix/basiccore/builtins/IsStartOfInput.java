/*
 * Returns 1 when the machine reports text-to-speech as ready, else 0. It takes no arguments and
 * skips the hasError check.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class IsStartOfInput extends NumericFunction {

	public IsStartOfInput(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		machine.expect(41);
		return machine.isTtsReady() ? 1 : 0;
	}
}
