/*
 * Evaluates (value, exponent) with an integer exponent, passing both to the two-argument
 * BigMath.power and returning its text, or an empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigPower extends StringFunction
{	
	public BigPower(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		String Arg1;
		int Arg2;
		machine.expect('(');
		Arg1=machine.evalString();
		machine.expect(',');
		Arg2=machine.evalInt();
		machine.expect(')');

		// Method Evaluation
		if(machine.hasError())
			return "";
		// The exponent must lie in 0..999999999; for example -1 or 1000000000 sets
		// ERR_ILLEGALBIGPOWER and BigMath is never called.
		if (Arg2 < 0 || Arg2 > 999999999) {
			machine.setError(R.string.ERR_ILLEGALBIGPOWER);
			return "";
		}
		try {
			return BigMath.power(Arg1, Arg2);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
