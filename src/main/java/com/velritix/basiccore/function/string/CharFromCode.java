/*
 * Returns a one-character string for the integer code argument.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class CharFromCode extends StringFunction {

	public CharFromCode(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		int c = machine.readInt();
		machine.expect(')');
		// The cast keeps only the low 16 bits, so 65 gives "A" and 65601 (0x10041) also gives "A".
		return "" + (char) c;
	}

}
