/*
 * Reads one string argument in parentheses and returns it with HTML entities turned back into
 * characters by Commons Lang, so "&lt;b&gt;" becomes "<b>".
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class ApacheDecoder extends StringFunction {

	public ApacheDecoder(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String s = machine.readString();
		machine.expect(')');
		return org.apache.commons.lang.StringEscapeUtils.unescapeHtml(s);
	}

}
