/*
 * Returns the name of a column, by zero-based index, from the database cursor passed as the first
 * argument.
 */
package com.velritix.basiccore.function.string;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class ColumnName extends StringFunction {
	public ColumnName(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Cursor cursor = (Cursor) machine.readObject(1);
		machine.expect(',');
		int column = machine.readInt();
		machine.expect(')');
		// All arguments are parsed before any check, so a skipped call still moves past them; a
		// closed cursor is an error, and a bad index is reported with the cursor's own message.
		if (machine.isSkipping())
			return "";
		if (!CursorUtil.isOpen(cursor)) {
			machine.error(R.string.ERR_SQLCURSORNOTOPEN);
			return "";
		}
		String result = "";
		try {
			result = cursor.getColumnName(column);
		} catch (Exception e) {
			machine.report(R.string.ERR_SQLGETDATA, e.getMessage());
			return "";
		}
		return result;
	}
}
