/*
 * Takes a string array argument and returns a RealArray with the same dimensions whose elements
 * are parseDecimal() of each string, or null after any error.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;
import com.velritix.basiccore.value.StringArray;

public class ArrayMapFunction extends ArrayFunction {
	public ArrayMapFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		StringArray own = machine.evalStringArray();
		// A null array returns at once, before token 41 is consumed.
		if (own == null) return null;
		machine.expect(41);
		if (!machine.hasError()) {
			RealArray result = new RealArray(false, own.getDims(), machine);
			if (!machine.hasError()) {
				// getRank() bounds the loop over flat indices, each copied from stringAt(i)
				// through parseDecimal() into setDoubleAt(i).
				final int l=own.getRank();
				for(int i =0; i<l;i++) result.setDoubleAt(i, parseDecimal(own.stringAt(i)));
				return result;
			}
		}
		return null;
	}
}
