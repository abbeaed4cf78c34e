/*
 * Replaces every match of a regular expression in the input using Java's replaceAll, so group
 * references and backslashes in the replacement are interpreted.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class RegexReplace extends StringFunction {
	public RegexReplace(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String input = machine.readString();
		if (input == null)
			return null;
		machine.expect(',');
		String regex = machine.readString();
		if (regex == null)
			return null;
		machine.expect(',');
		String replacement = machine.readString();
		if (replacement == null)
			return null;
		machine.expect(')');
		// An invalid pattern or replacement raises an interpreter error and gives an empty string.
		try {
			return input.replaceAll(regex, replacement);
		} catch (Exception e) {
			machine.error(R.string.ERR_ILLEGALREPLACE);
			return "";
		}
	}
}
