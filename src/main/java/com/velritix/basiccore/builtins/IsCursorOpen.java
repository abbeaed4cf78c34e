/*
 * Returns 0 when CursorUtil.isOpen reports the cursor from handle kind 1 as open, and 1 otherwise.
 * A parsing error also returns 0.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class IsCursorOpen extends NumericFunction {
	public IsCursorOpen(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		Cursor dbc = (Cursor) machine.getHandle(1);
		machine.expect(41);
		if (machine.hasError())
			return 0;
		// The result is the inverse of the check: an open cursor gives 0 and a closed one gives 1.
		if (CursorUtil.isOpen(dbc))
			return 0;
		return 1;
	}
}
