/*
 * Takes a dimensioned array argument and returns a one-dimensional RealArray describing its shape,
 * or null if the array is null or an error is set.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.DimensionedArray;
import com.velritix.basiccore.value.RealArray;

public class ArrayBoundsFunction extends ArrayFunction {
	public ArrayBoundsFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		DimensionedArray ar = machine.peekDimArray();
		machine.expect(41);
		if (ar != null && !machine.hasError()) {
			// element 0 holds the number of dimensions, then the upper bound of each one
			int[] r = new int[1];
			// Example: for an array with sizes 3 and 5, count() is 2, so the result has 3
			// elements, 2, 2 and 4, each bound being sizeOf(i) - 1.
			r[0] = ar.count() + 1;
			RealArray result = new RealArray(false, r, machine);
			result.setIntAt(0, ar.count());
			for (int i = 0; i < ar.count(); i++)
				result.setIntAt(i + 1, ar.sizeOf(i) - 1);
			return result;
		} else
			return null;
	}
}
