/*
 * Decodes a form-encoded string argument as UTF-8, so "a+b%21" becomes "a b!".
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

import java.net.URLDecoder;

public class UrlDecoder extends StringFunction {

	public UrlDecoder(Interpreter interpreter) {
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
			// A malformed escape such as "%G1" throws and yields an empty string with no error
			// reported; only running out of memory is reported.
			return URLDecoder.decode(in, "UTF-8");
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
