/*
 * Reads one string argument and an optional integer digit count, then returns BigMath.ln(a,
 * maxdigits). The count defaults to BigMath.getPrecision(). A negative count, a parse failure or a
 * NumberFormatException each give an empty string.
 */
package com.velritix.basiccore.bignum.function;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class ScaledSquareRoot extends StringFunction {
	public ScaledSquareRoot(Interpreter m) {
		super(m);
	}

	@Override
	public String asString() {
		machine.expect(40);
		String a = machine.stringExpression();
		int maxdigits = BigMath.getPrecision();
		// A token 44 after the operand signals that the optional digit count follows.
		if (machine.peekToken() == 44)
		{
			machine.expect(44);
			maxdigits = machine.intExpression();
		}
		machine.expect(41);
		if (machine.hasFailed()) return "";
		if (maxdigits < 0) {
			machine.reportError(R.string.ERR_ILLEGALBIGMAXDIGITS);
			return "";
		}
		try {
			return BigMath.ln(a,maxdigits);
		}
		catch (NumberFormatException e)
		{
			machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}			
	}
}
