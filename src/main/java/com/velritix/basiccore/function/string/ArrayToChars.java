/*
 * Converts a one-dimensional numeric array into a string by casting its elements to char, so
 * elements 72 and 105 give Hi.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class ArrayToChars extends StringFunction {
	public ArrayToChars(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		RealArray array = machine.readRealArray();
		if (array == null)
			return "";
		machine.expect(')');
		if (array.count() != 1) {
			machine.error(R.string.ERR_ARRAYCHRMULTIDIM);
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Nothing is built while skipping, and each cast truncates the double toward zero before
		// it becomes a UTF-16 code unit.
		if (!machine.isSkipping()) {
			int size = array.getRank();
			for (int i = 0; i < size; i++)
				sb.append((char) array.doubleAt(i));
		}
		return sb.toString();
	}
}
