/*
 * Base64-encodes a string argument, treating each char as one byte.
 */
package com.velritix.basiccore.function.string;

import android.util.Base64;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class Base64Encoder extends StringFunction {

	public Base64Encoder(Interpreter interpreter) {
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
			int n = in.length();
			byte[] bytes = new byte[n];
			for (int i = 0; i < n; i++)
				bytes[i] = (byte) (in.charAt(i) & 0xff);
			// Base64.DEFAULT wraps long output into lines and appends a newline.
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
