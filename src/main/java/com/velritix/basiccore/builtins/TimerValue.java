/*
 * Returns the time reported by the machine's timer object for a call with no arguments, or 0 if
 * parsing left an error.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class TimerValue extends NumericFunction {
	public TimerValue(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		machine.expect(41);
		if (!machine.hasError())
			return machine.getTimer().getTime();
		return 0;
	}
}
