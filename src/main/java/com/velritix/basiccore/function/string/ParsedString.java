package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;

/** Parse$(e$): a string literal as a program writes it, its quotes off and its escapes read (ValLen is its length) **/
public class ParsedString extends StringFunction {

	public ParsedString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String str = machine.getString();
		machine.expect(')');
		if (machine.hasError())
			return "";
		try {
			return NumericFunction.unescape(NumericFunction.parseLiteral(str));
		} catch (Exception e) {
			return "";
		}
	}

}
