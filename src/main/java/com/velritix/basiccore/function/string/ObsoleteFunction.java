/*
 * Raises an obsolete-function error and returns an empty string without reading any arguments from
 * the program text.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class ObsoleteFunction extends StringFunction {
	public ObsoleteFunction(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.error(R.string.ERR_OBSOLETE_FUNCTION);
		return "";
	}
}
