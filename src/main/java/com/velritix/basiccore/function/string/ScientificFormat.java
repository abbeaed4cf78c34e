/*
 * Formats a number in scientific notation, optionally with a fixed count of 0 to 15 decimal
 * places.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;

import java.util.Locale;

public class ScientificFormat extends StringFunction {
	public ScientificFormat(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		double n = machine.readDouble();
		int decimal = -1;
		if (machine.peek() == ',') {
			machine.expect(',');
			decimal = machine.readInt();
			if (decimal < -1 || decimal > 15) {
				machine.error(R.string.ERR_ILLEGALFIXDECIMAL);
				return "";
			}
		}
		machine.expect(')');
		String result;
		// With no count, or with -1, the default six-place form in the default locale is passed
		// through trimZeros; with a count, for example, 1234.5 and 2 give 1.23e+03.
		if (decimal < 0)
			result = CharHelper.trimZeros(String.format(Locale.getDefault(), "%e", n));
		else
			result = String.format("%." + Integer.toString(decimal) + "e", n);
		return result;
	}
}
