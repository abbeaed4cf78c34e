/*
 * Returns 1 while the machine reports text-to-speech as speaking, else 0. It takes no arguments
 * and does not check hasError.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class IsEndOfInput extends NumericFunction {

	public IsEndOfInput(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		machine.expect(41);
		return machine.isTtsSpeaking() ? 1 : 0;
	}
}
