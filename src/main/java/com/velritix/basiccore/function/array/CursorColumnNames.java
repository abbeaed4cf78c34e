package com.velritix.basiccore.function.array;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

// SqlGetColNames$(cursor): the column names of a query's cursor
public class CursorColumnNames extends ArrayFunction {
	public CursorColumnNames(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		Cursor cursor = (Cursor) machine.readObject(1);
		machine.expect(41);
		if (machine.hasFailed()) return null;
		if (!CursorUtil.isOpen(cursor)) {
			machine.reportError(R.string.ERR_SQLCURSORNOTOPEN);
			return null;
		}
		String[] names;
		try {
			names = cursor.getColumnNames();
		} catch (Exception e) {
			machine.reportError(R.string.ERR_SQLGETDATA, e.getMessage());
			return null;
		}
		if (names == null || names.length < 1) {
			machine.reportError(R.string.ERR_SQLNOCOLUMNNAMESFOUND);
			return null;
		}
		int[] dims = {names.length};
		return new StringArray(false,dims,names,machine);
	}
}
