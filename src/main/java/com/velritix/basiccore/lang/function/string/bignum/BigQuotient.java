/*
 * Evaluates (dividend, divisor[, digits]) through BigMath.quotient, returning its text, or an
 * empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigQuotient extends StringFunction
{	
	public BigQuotient(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		String Arg1, Arg2;
		int maxDigits;
		machine.expect('(');
		Arg1=machine.evalString();
		machine.expect(',');
		Arg2=machine.evalString();
		// Digits default to BigMath.getPrecision() unless a third argument follows a comma.
		maxDigits = BigMath.getPrecision();
		if (machine.peek()==',') {
			machine.expect(',');
			maxDigits = machine.evalInt();
		}
		machine.expect(')');
		
		// Execution
		if(machine.hasError())
			return "";
		try {
			if (maxDigits < 0)
			{
				machine.setError(R.string.ERR_ILLEGALBIGMAXDIGITS);
				return "";
			}
			// Checked after the digit count, so (1, 0, -1) reports ERR_ILLEGALBIGMAXDIGITS rather
			// than ERR_DIVIDEBYZERO; a NumberFormatException from isZero is caught just like one
			// from quotient.
			if (BigMath.isZero(Arg2)) {
				machine.setError(R.string.ERR_DIVIDEBYZERO);
				return "";
			}
			return BigMath.quotient(Arg1, Arg2, maxDigits);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
