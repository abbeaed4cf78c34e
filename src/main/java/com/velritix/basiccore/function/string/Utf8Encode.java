package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

/** Encode a string as UTF-8, one char per byte value **/
public class Utf8Encode extends StringFunction {

	public Utf8Encode(Interpreter interpreter) {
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
			byte[] bytes = in.getBytes("UTF-8");
			StringBuilder s = new StringBuilder();
			for (byte element : bytes)
				s.append((char) (element & 0xff));
			return s.toString();
		} catch (Exception e) {
			return "";
		} catch (OutOfMemoryError e) {
			machine.reportError(R.string.ERR_OUTOFMEMORY);
			return "";
		}
	}

}
