/*
 * Takes a one-dimensional real array plus optional start and end indices, checks the range, then
 * calls setSlot(start, end, true) on the array from resolveSelf() and returns that array, or null
 * after an error.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class ArraySortFunction extends ArrayFunction {
	public ArraySortFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		RealArray ar = machine.evalRealArray();
		if (ar == null) return null;
		// Arrays with any other dimension count report ERR_ARRAYSORTONEDIM.
		if (ar.count() != 1) {
			machine.error(R.string.ERR_ARRAYSORTONEDIM);
			return null;
		}
		final int i = ar.sizeOf(0);
		int start = 0;
		// end defaults to the size, so for a 10-element array with no indices the range is start
		// 0, end 10, which passes every check.
		int end = i;
		// optional start and end indices
		if (machine.peek() == 44) {
			machine.expect(44);
			start = machine.evalInt();
			if (machine.peek() == 44) {
				machine.expect(44);
				end = machine.evalInt();
			}
		}
		if (!machine.hasError()) {
			// Checks run in order and only the first failure is reported; for example start 4 and
			// end 4 fails the last one with ERR_ARRAYSORTWRONGENDS.
			if (start < 0) machine.error(R.string.ERR_ARRAYSORTSTART);
			else if (end > ar.sizeOf(0)) machine.error(R.string.ERR_ARRAYSORTEND);
			else if (start >= end) machine.error(R.string.ERR_ARRAYSORTWRONGENDS);
			else {
				machine.expect(41);
				if (!machine.hasError()) {
					// The resolved array itself receives setSlot and is returned.
					RealArray rr = (RealArray) ar.resolveSelf();
					if (rr != null && !machine.hasError()) {
						rr.setSlot(start, end, true);
						return rr;
					}
				}
			}
		}
		return null;
	}
}
