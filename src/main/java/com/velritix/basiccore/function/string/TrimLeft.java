/*
 * Returns the string argument with its leading part removed by CharHelper.trimLeft; a null
 * argument stays null rather than becoming empty.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;

public class TrimLeft extends StringFunction {

	public TrimLeft(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String s = machine.readString();
		machine.expect(')');
		return s == null ? null : CharHelper.trimLeft(s);
	}

}
