/*
 * Replaces every literal occurrence of the second argument in the first with the third, with no
 * regular expressions involved; for example, aXbX, X and - give a-b-.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class ReplaceString extends StringFunction {
	public ReplaceString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String arg1 = machine.readString();
		machine.expect(',');
		String arg2 = machine.readString();
		machine.expect(',');
		String arg3 = machine.readString();
		machine.expect(')');
		return arg1.replace(arg2, arg3);
	}
}
