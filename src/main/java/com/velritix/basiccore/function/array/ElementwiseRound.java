/*
 * Turns each element of a numeric array argument into text with formatNumber and returns a string
 * array with the same dimensions.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;
import com.velritix.basiccore.value.StringArray;

public class ElementwiseRound extends ArrayFunction {
	public ElementwiseRound(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		RealArray nd = machine.arrayExpression();
		if (nd == null) return null;
		machine.expect(41);
		if (machine.hasFailed()) return null;
		StringArray out = new StringArray(false,nd.getDims(),machine);
		if (machine.hasFailed()) return null;
		// The loop reads and writes by a flat index i running from 0 up to, but not including,
		// nd.getRank().
		int items = nd.getRank();
		for (int i=0; i<items; i++) out.setAt(i,formatNumber(nd.doubleAt(i)));
		return out;
	}
}
