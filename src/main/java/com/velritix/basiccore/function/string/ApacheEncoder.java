/*
 * Reads one string argument in parentheses and returns it HTML-escaped by Commons Lang, so "<b>"
 * becomes "&lt;b&gt;".
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

public class ApacheEncoder extends StringFunction {

	public ApacheEncoder(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String s = machine.readString();
		machine.expect(')');
		return org.apache.commons.lang.StringEscapeUtils.escapeHtml(s);
	}

}
