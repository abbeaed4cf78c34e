/*
 * Lower-cases its string argument with US locale rules, so the result does not depend on the
 * device language; a null argument gives an empty string.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

import java.util.Locale;

public class LowerCase extends StringFunction {
	public LowerCase(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String arg = machine.readString();
		machine.expect(')');
		if (arg == null)
			return "";
		return arg.toLowerCase(Locale.US);
	}
}
