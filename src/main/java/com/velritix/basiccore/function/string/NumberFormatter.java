/*
 * Formats a number with a DecimalFormat pattern, so 3.14159 with "0.00" gives "3.14" in a locale
 * that uses a dot.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

import java.text.DecimalFormat;

public class NumberFormatter extends StringFunction {

	public NumberFormatter(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		double dval = machine.readDouble();
		machine.expect(',');
		String format = machine.readString();
		machine.expect(')');
		// A parse error yields null here rather than an empty string; a pattern DecimalFormat
		// rejects yields "Invalid Format".
		if (machine.hasError())
			return null;
		DecimalFormat f;
		try {
			f = new DecimalFormat(format);
		} catch (IllegalArgumentException e) {
			return "Invalid Format";
		}
		return f.format(dval);
	}

}
