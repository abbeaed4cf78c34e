/*
 * Converts a string argument into a one-dimensional RealArray with one element per character,
 * holding its char code, so "AB" gives 65 and 66.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class StringToArrayFunction extends ArrayFunction {
	public StringToArrayFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		String arraystring = machine.evalString();
		machine.expect(41);
		if (!machine.hasError()) {
			// An empty string reports ERR_ARRAYSTRINGNULL and yields null.
			if (arraystring.length() >= 1) {
				int[] dims = new int[1];
				dims[0] = arraystring.length();
				RealArray r = new RealArray(false, dims, machine);
				if (!machine.hasError()) {
					for (int i = 0; i < arraystring.length(); i++) {
						// If setDoubleAt throws, that element is set to 0 with setIntAt instead.
						try {
							r.setDoubleAt(i, arraystring.charAt(i));
						} catch (Exception ee) {
							r.setIntAt(i, 0);
						}
					}
					return r;
				}
			} else
				machine.error(R.string.ERR_ARRAYSTRINGNULL);
		}
		return null;
	}

}
