/*
 * Formats each element of a numeric array with a DecimalFormat pattern given as the second
 * argument and returns a string array of the same dims. A malformed pattern is reported together
 * with the exception's message.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;
import com.velritix.basiccore.value.StringArray;

import java.text.DecimalFormat;

public class FormatArray extends ArrayFunction {
	public FormatArray(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		RealArray injsd = machine.arrayExpression();
		if (injsd == null) return null;
		machine.expect(44);
		String spec = machine.stringExpression();
		machine.expect(41);
		if (machine.hasFailed()) return null;
		StringArray out = new StringArray(false,injsd.dims(),machine);
		if (machine.hasFailed()) return null;
		DecimalFormat frmter;
		try {
			// DecimalFormat throws IllegalArgumentException on a bad pattern; with "0.00", 3.14159
			// becomes 3.14.
			frmter = new DecimalFormat(spec);
		} catch (IllegalArgumentException iae) {
			machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, iae.getMessage());				
			return null;
		}
		// The flat index i runs from 0 up to injsd.getRank(), pairing each source element with the
		// same output slot.
		int items = injsd.getRank();
		for (int i=0; i<items; i++) out.setAt(i,frmter.format(injsd.doubleAt(i)));
		return out;
	}
}
