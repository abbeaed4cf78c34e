/*
 * Joins the elements of a one-dimensional string array into one string, using a one-character
 * delimiter that defaults to a comma.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

public class ArrayJoin extends StringFunction {
	public ArrayJoin(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		StringBuilder sb = new StringBuilder();
		StringArray array = machine.readStringArray();
		if (array == null)
			return "";
		char delimiter = ',';
		// Only single-dimension arrays are accepted, and this check returns before the optional
		// delimiter or the closing parenthesis is read.
		if (array.count() != 1) {
			machine.error(R.string.ERR_NOTONEDIMENSIONAL);
			return "";
		}
		if (machine.peek() == ',') {
			machine.expect(',');
			String delim = machine.readString();
			if (delim.length() != 1) {
				machine.error(R.string.ERR_INVALIDITEMDELIMITER);
				return "";
			}
			if (delim.length() > 0)
				delimiter = delim.charAt(0);
		}
		machine.expect(')');
		// While skipping, the arguments are still consumed but no text is built; for example,
		// elements a, b and c with delimiter ';' give a;b;c.
		if (!machine.isSkipping()) {
			int dim = array.sizeOf(0);
			for (int d = 0; d < dim; d++) {
				if (d > 0)
					sb.append(delimiter);
				sb.append(array.stringAt(d));
			}
		}
		return sb.toString();
	}
}
