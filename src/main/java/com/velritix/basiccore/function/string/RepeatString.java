/*
 * Repeats a string a given number of times through a helper; with no count argument, the string
 * comes back unchanged.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringOperon;

public class RepeatString extends StringFunction {
	public RepeatString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		int repeat = 0;
		machine.expect('(');
		String word = machine.readString();
		if (machine.peek() == ',') {
			machine.expect(',');
			repeat = machine.readInt();
			machine.expect(')');
			return CharHelper.repeatString(word, repeat);
		}
		machine.expect(')');
		return word;
	}

	@Override
	public int getFlags() {
		// Evaluates the call itself, pushes the result onto the interpreter stack as a string
		// operand and returns -1.
		machine.push(new StringOperon(false, asString(), machine));
		return -1;
	}
}
