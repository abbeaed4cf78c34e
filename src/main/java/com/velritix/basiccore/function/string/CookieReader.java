/*
 * Reads a cookie name argument and returns the value HttpService finds for it in the interpreter's
 * context.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;

public class CookieReader extends StringFunction {

	public CookieReader(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String key = machine.readString();
		machine.expect(')');
		// On a parse error the lookup is skipped and an empty string returned.
		if (machine.hasError())
			return "";
		return HttpService.getCookie(machine.context(), key);
	}

}
