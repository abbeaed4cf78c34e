/*
 * Searches for a substring from a 1-based start position and returns its 1-based index. It returns
 * 0 when the text is absent or the start is out of range.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class IndexOf extends NumericFunction {

	public IndexOf(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String strSrc = machine.evalString();
		machine.expect(44);
		String strMatch = machine.evalString();
		machine.expect(44);
		// The start becomes zero-based. Searching "banana" for "an" from 3 starts at index 2,
		// finds index 3, and returns 4.
		int start = machine.evalInt() - 1;
		machine.expect(41);
		if (strSrc == null || strMatch == null)
			return 0;
		// A start past the end returns 0, even for an empty match string.
		if (start < 0 || start >= strSrc.length())
			return 0;
		int i = strSrc.indexOf(strMatch, start);
		if (i >= 0)
			return i + 1;
		return 0;
	}
}
