/*
 * Evaluates a call of the form (value[, digits]) through BigMath.cot, returning its text, or an
 * empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigCot extends StringFunction
{	
	public BigCot(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		String Arg1;
		int maxDigits;
		machine.expect('(');
		Arg1=machine.evalString();
		// Without a second argument BigMath.getPrecision() is used; (x, 12) would instead request
		// 12 digits.
		maxDigits = BigMath.getPrecision();
		if (machine.peek()==',') {
			machine.expect(',');
			maxDigits = machine.evalInt();
		}
		machine.expect(')');

		// Method Evaluation
		if(machine.hasError())
			return "";
		try {
			// Negative counts are refused before the call; 0 is passed on unchanged.
			if (maxDigits < 0)
			{
				machine.setError(R.string.ERR_ILLEGALBIGMAXDIGITS);
				return "";
			}
			return BigMath.cot(Arg1, maxDigits);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
