/*
 * Parses one string as a base-16 long and returns it as a double; empty or unparsable text gives 0
 * with no error.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class HexToNumber extends NumericFunction {
	public HexToNumber(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String s = machine.evalString();
		machine.expect(41);
		if (s.length() > 0) {
			try {
				// Long.parseLong takes an optional sign and hex digits only. So "ff" gives 255,
				// while "0x1F" or an out-of-range value throws and becomes 0.
				return (Long.parseLong(s, 16));
			} catch (Exception e) {
			}
		}
		return 0;
	}
}
