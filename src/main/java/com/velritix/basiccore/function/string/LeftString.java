/*
 * Returns the first num characters of a string: a count below one gives an empty string, and a
 * count at or past the length gives the whole string, so abc with 2 gives ab.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class LeftString extends StringFunction {
	public LeftString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String arg = machine.readString();
		machine.expect(',');
		int num = machine.readInt();
		machine.expect(')');
		if (num < 1)
			return "";
		if (num >= arg.length())
			return arg;
		return arg.substring(0, num);
	}
}
