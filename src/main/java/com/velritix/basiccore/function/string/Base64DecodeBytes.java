/*
 * Decodes a Base64 string argument and maps each decoded byte to one char, so binary data is kept
 * as char codes 0 to 255.
 */
package com.velritix.basiccore.function.string;

import android.util.Base64;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

/** Decode Base64 data as byte values to a string **/
public class Base64DecodeBytes extends StringFunction {

	public Base64DecodeBytes(Interpreter interpreter) {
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
			// Malformed input makes Base64.decode throw IllegalArgumentException, which the
			// Exception catch turns into an empty string without reporting an error.
			byte[] bytes = Base64.decode(in, Base64.DEFAULT);
			if (bytes == null) {
				machine.reportError(R.string.ERR_OUTOFMEMORY);
				return "";
			}
			StringBuilder s = new StringBuilder();
			for (byte element : bytes)
				s.append((char) (element & 0xff));
			if (s.length() <= 0)
				return "";
			return s.toString();
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
