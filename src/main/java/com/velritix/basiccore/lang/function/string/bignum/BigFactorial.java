/*
 * Evaluates (n) by reading an integer expression and passing it to BigMath.factorialText,
 * returning its text, or an empty string once an interpreter error is set.
 */
package com.velritix.basiccore.lang.function.string.bignum;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.function.string.StringFunction;
import com.velritix.basiccore.value.BigMath;

public class BigFactorial extends StringFunction
{	
	public BigFactorial(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public String asString()
	{
		int Arg1=0;
		machine.expect('(');
		Arg1=machine.evalInt();
		machine.expect(')');

		// Method Evaluation
		if(machine.hasError())
			return "";
		// No range check on n is made here; only a NumberFormatException from BigMath is mapped to
		// ERR_INVALIDNUMERICFORMAT.
		try {
			return BigMath.factorialText(Arg1);
		} catch (NumberFormatException bigMathEx) {
			machine.setError(R.string.ERR_INVALIDNUMERICFORMAT);
			return "";
		}
	}
}
