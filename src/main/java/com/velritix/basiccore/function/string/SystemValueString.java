/*
 * Consumes an empty argument list and returns the interpreter's version string.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class SystemValueString extends StringFunction {

	public SystemValueString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		machine.expect(')');
		return machine.getVersion();
	}

}
