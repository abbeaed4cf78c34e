/*
 * Takes an empty argument list and returns the error text held by the HTTP service helper.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;

public class NetworkError extends StringFunction {
	public NetworkError(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		machine.expect(')');
		return HttpService.getError();
	}
}
