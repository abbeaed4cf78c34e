/*
 * Returns the string argument with leading and trailing characters up to U+0020 removed by
 * String.trim; a null argument stays null.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class StringTrimmer extends StringFunction {

	public StringTrimmer(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String s = machine.readString();
		machine.expect(')');
		return s == null ? null : s.trim();
	}

}
