/*
 * Splits two numeric strings into quotient and remainder with BigMath.quotientAndRemainder and
 * returns them in a two-element string array. An optional third argument sets the digit count,
 * which defaults to BigMath.getPrecision(). A zero divisor, a negative count or a
 * NumberFormatException is reported and gives null.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.BigMath;
import com.velritix.basiccore.value.StringArray;

public class QuotientRemainder extends ArrayFunction {
	public QuotientRemainder(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		String a = machine.stringExpression();
		machine.expect(44);
		String b = machine.stringExpression();
		int maxdigits = BigMath.getPrecision();
		if (machine.peekToken() == 44) {
			machine.expect(44);
			maxdigits = machine.intExpression();	
		}
		machine.expect(41);
		if (machine.hasFailed()) return null;
		if (maxdigits<0) {
			machine.reportError(R.string.ERR_ILLEGALBIGMAXDIGITS);
			return null;
		}
		int[] dims = { 2 };
		// The output array is built before the divisor is checked but is returned only on success.
		StringArray out = new StringArray(false,dims,machine);
		try {
			// Testing for zero first means a zero divisor yields the divide-by-zero error instead
			// of reaching quotientAndRemainder.
			if (BigMath.isZero(b)) {
				machine.reportError(R.string.ERR_DIVIDEBYZERO);
				return null;
			}
			// setStringArray fills the two slots from the BigMath result.
			out.setStringArray(BigMath.quotientAndRemainder(a,b,maxdigits));
			return out;
		} catch (NumberFormatException e) {
			machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT);				
			return null;
		}
	}

}
