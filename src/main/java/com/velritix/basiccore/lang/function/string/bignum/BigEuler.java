/*
 * Evaluates a call with an optional digit count by passing that count to BigMath.euler, returning
 * its text, or an empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigEuler extends StringFunction
{	
	public BigEuler(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		int maxDigits;
		machine.expect('(');
		maxDigits = BigMath.getPrecision();
		// Anything other than ')' after '(' is read as the digit-count expression, so () keeps
		// BigMath.getPrecision() while (30) asks for 30; a negative count is refused below.
		if (machine.peek()!=')') {
			maxDigits=machine.evalInt();
		}
		machine.expect(')');

		// Method Evaluation
		if(machine.hasError())
			return "";
		try {
			if (maxDigits < 0)
			{
				machine.setError(R.string.ERR_ILLEGALBIGMAXDIGITS);
				return "";
			}
			return BigMath.euler(maxDigits);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
