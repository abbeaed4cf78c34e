/*
 * Encodes a string argument as Base64 of its UTF-8 bytes, using the platform's default flags,
 * which wrap long output and end it with a newline.
 */
package com.velritix.basiccore.function.string;

import android.util.Base64;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class Base64Encode extends StringFunction {
	public Base64Encode(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		String result = "";
		machine.expect('(');
		String plainText = machine.readString();
		machine.expect(')');
		// A skipped call returns the empty result, and running out of memory during encoding is
		// reported as an interpreter error.
		if (!machine.isSkipping()) {
			try {
				byte [] data = plainText.getBytes("UTF-8");
				result = Base64.encodeToString(data, Base64.DEFAULT);
			}catch (Exception e) {
			} catch( OutOfMemoryError e) {
				machine.error(R.string.ERR_OUTOFMEMORY);
				return result;
			}
		}
		return result;
	}
}
