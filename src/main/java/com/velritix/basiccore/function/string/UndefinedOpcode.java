/*
 * Reports ERR_UNDEFINEDOPCODE and yields an empty string, reading no arguments from the program.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class UndefinedOpcode extends StringFunction {

	public UndefinedOpcode(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.reportError(R.string.ERR_UNDEFINEDOPCODE);
		return "";
	}

}
