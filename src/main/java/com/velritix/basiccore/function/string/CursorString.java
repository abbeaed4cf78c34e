/*
 * Reads one column of the cursor's current row as text, moving to the first row if the cursor has
 * not been advanced; the column index is zero-based.
 */
package com.velritix.basiccore.function.string;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class CursorString extends StringFunction {
	public CursorString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Cursor cursor = (Cursor) machine.readObject(1);
		machine.expect(',');
		double column = machine.readInt();
		machine.expect(')');
		if (cursor == null || machine.isSkipping())
			return "";
		if (!CursorUtil.isOpen(cursor)) {
			machine.error(R.string.ERR_SQLCURSORNOTOPEN);
			return "";
		}
		try {
			if (cursor.isBeforeFirst())
				cursor.moveToFirst();
		} catch (Exception e) {
		}
		String result = "";
		// A failed read, such as one with an index out of range, is reported with the cursor's
		// message and gives an empty string.
		try {
			result = cursor.getString((int) column);
		} catch (Exception e) {
			machine.report(R.string.ERR_SQLGETDATA, e.getMessage());
			return "";
		}
		return result;
	}
}
