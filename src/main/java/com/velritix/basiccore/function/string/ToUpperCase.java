/*
 * Upper-cases the string argument with US locale rules, returning an empty string for null.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

import java.util.Locale;

public class ToUpperCase extends StringFunction {

	public ToUpperCase(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String txt = machine.readString();
		machine.expect(')');
		if (txt == null)
			return "";
		// Locale.US keeps "i" mapping to "I" even on devices whose default locale is Turkish.
		return txt.toUpperCase(Locale.US);
	}

}
