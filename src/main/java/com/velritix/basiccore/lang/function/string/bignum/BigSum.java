/*
 * Evaluates a two-argument call (a, b) by handing both texts to BigMath.sum, returning its text,
 * or an empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigSum extends StringFunction
{	
	public BigSum(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		String Arg1, Arg2;
		machine.expect('(');
		Arg1=machine.evalString();
		machine.expect(',');
		Arg2=machine.evalString();
		machine.expect(')');

		// Method Evaluation
		if(machine.hasError())
			return "";
		// Called only when both arguments parsed cleanly; a NumberFormatException from BigMath
		// becomes ERR_INVALIDNUMERICFORMAT.
		try {
			return BigMath.sum(Arg1, Arg2);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
