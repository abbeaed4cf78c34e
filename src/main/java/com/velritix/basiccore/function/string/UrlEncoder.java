/*
 * Form-encodes a string argument as UTF-8, so "a b&é" becomes "a+b%26%C3%A9".
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

import java.net.URLEncoder;

public class UrlEncoder extends StringFunction {

	public UrlEncoder(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String in = machine.readString();
		machine.expect(')');
		if (machine.hasError())
			return "";
		try {
			// Any exception yields an empty string silently; only running out of memory is
			// reported as an error.
			return URLEncoder.encode(in, "UTF-8");
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
