/*
 * Builds a delimited item list from every column of the cursor's current row, moving to the first
 * row if the cursor has not been read yet. An optional second argument sets the delimiter from its
 * first character and defaults to a comma.
 */
package com.velritix.basiccore.function.string;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;

//
// returns an item list comprising a row of data
//
public class CursorRowItems extends StringFunction {
	public CursorRowItems(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');

		Cursor cursor = (Cursor) machine.readObject(1);
		char delimiter = ',';
		if (machine.peek() == ',') {
			machine.expect(',');
			String delim = machine.readString();
			if(delim.length()>0)
				delimiter = delim.charAt(0);
		}
		machine.expect(')');
		// A null cursor or a skipped call gives an empty list without raising any error.
		if (cursor == null || machine.isSkipping())
			return "";

		if (!CursorUtil.isOpen(cursor)) {
			machine.error(R.string.ERR_SQLCURSORNOTOPEN);
			return "";
		}

		// Positioning failures are ignored here, so any problem shows up below as empty column
		// values.
		try {
			if (cursor.isBeforeFirst())
				cursor.moveToFirst();
		} catch (Exception e) {
		}

		String result = "";
		int count;
		try {
			count = cursor.getColumnCount();
		} catch (Exception e) {
			count = 0;
		}

		// Null values and read failures both become empty items, keeping one item per column; for
		// example, columns 1, NULL and x give 1,,x.
		for (int i = 0; i < count; i++) {
			String data;
			try {
				data = cursor.getString(i);
			} catch (Exception e) {
				data = null;
			}
			if (data == null)
				data = "";
			result = ItemList.insert(result, data, i, delimiter);
		}
		return result;
	}
}
