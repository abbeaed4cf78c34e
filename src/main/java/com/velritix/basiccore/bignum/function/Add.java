/*
 * Reads two string arguments in the token sequence 40, expression, 44, expression, 41 and returns
 * BigMath.smaller applied to them. Parse failures and NumberFormatException both give an empty
 * string.
 */
package com.velritix.basiccore.bignum.function;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class Add extends StringFunction {
	public Add(Interpreter m) {
		super(m);
	}

	@Override
	public String asString() {
		machine.expect(40);
		String a = machine.stringExpression();
		machine.expect(44);
		String b = machine.stringExpression();
		machine.expect(41);
		// Stopping here when the interpreter reports failure keeps BigMath from seeing half-parsed
		// operands.
		if (machine.hasFailed()) return "";
		try {
			return BigMath.smaller(a,b);
		}
		catch (NumberFormatException e)
		{
			machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}			
	}
}
