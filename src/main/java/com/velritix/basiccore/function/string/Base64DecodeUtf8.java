/*
 * Decodes a Base64 string argument and reads the bytes as UTF-8 text, returning an empty string on
 * bad input.
 */
package com.velritix.basiccore.function.string;

import android.util.Base64;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

/** Decode Base64 data as UTF-8 to a string **/
public class Base64DecodeUtf8 extends StringFunction {

	public Base64DecodeUtf8(Interpreter interpreter) {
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
			// Malformed Base64 throws and ends in the silent Exception catch; only
			// OutOfMemoryError is reported as an error.
			byte[] bytes = Base64.decode(in, Base64.DEFAULT);
			if (bytes == null) {
				machine.reportError(R.string.ERR_OUTOFMEMORY);
				return "";
			}
			// Invalid UTF-8 sequences do not throw here, because this String constructor
			// substitutes replacement characters for them.
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
