/*
 * Returns 1 when the cursor from the handle of kind 1 is on its last row, else 0.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class IsCursorLast extends NumericFunction {
	public IsCursorLast(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		Cursor dbc = (Cursor) machine.getHandle(1);
		machine.expect(41);
		if (machine.hasError())
			return 0;
		// A cursor that CursorUtil does not report as open raises an error rather than returning a
		// position answer.
		if (!CursorUtil.isOpen(dbc)) {
			machine.error(R.string.ERR_SQLCURSORNOTOPEN);
			return 0;
		}
		// Exceptions from the query return 0 without an error.
		try {
			if (dbc.isLast()) {
				return 1;
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}
}
