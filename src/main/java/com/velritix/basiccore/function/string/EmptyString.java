/*
 * Always returns an empty string without reading any arguments from the program text.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class EmptyString extends StringFunction {
	public EmptyString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		return "";
	}
}
