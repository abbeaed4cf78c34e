package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

/** Decode byte values, one char per byte, as UTF-8 to a string **/
public class Utf8Decode extends StringFunction {

	public Utf8Decode(Interpreter interpreter) {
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
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
