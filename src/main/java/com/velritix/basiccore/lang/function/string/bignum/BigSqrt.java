/*
 * Evaluates (value[, digits[, iterations]]) through BigMath.squareRoot, returning its text, or an
 * empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigSqrt extends StringFunction
{	
	public BigSqrt(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		String Arg1;
		int maxDigits, maxIterations;
		machine.expect('(');
		Arg1=machine.evalString();
		maxDigits = BigMath.getPrecision();
		// Iterations default to 50 and can be given only after an explicit digit count, e.g. (x,
		// 20, 30).
		maxIterations = 50;
		if (machine.peek()==',') {
			machine.expect(',');
			maxDigits = machine.evalInt();
			if (machine.peek()==',') {
				machine.expect(',');
				maxIterations = machine.evalInt();
			}
		}
		machine.expect(')');

		// Method Evaluation
		if(machine.hasError())
			return "";
		try {
			// The digit count is checked first, then iterations must be at least 10, so 9 sets
			// ERR_ILLEGALBIGMAXITERATIONS; neither check runs if parsing already failed.
			if (maxDigits < 0)
			{
				machine.setError(R.string.ERR_ILLEGALBIGMAXDIGITS);
				return "";
			}
			// the iteration count is only validated, not passed on
			if (maxIterations < 10) {
				machine.setError(R.string.ERR_ILLEGALBIGMAXITERATIONS);
				return "";
			}
			return BigMath.squareRoot(Arg1, maxDigits);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
