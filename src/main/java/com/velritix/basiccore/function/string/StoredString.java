/*
 * Returns its single string argument unchanged and also keeps it in the value field, which each
 * call overwrites.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class StoredString extends StringFunction {
	private String value;

	public StoredString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		value = machine.readString();
		machine.expect(')');
		return value;
	}

}
