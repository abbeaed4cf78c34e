/*
 * Returns the machine's secondary timer value for a call with no arguments, or 0 when parsing left
 * an error.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class SecondaryTimerValue extends NumericFunction {
	public SecondaryTimerValue(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		machine.expect(41);
		if (!machine.hasError())
			return machine.getSecondaryTimer();
		return 0;
	}
}
