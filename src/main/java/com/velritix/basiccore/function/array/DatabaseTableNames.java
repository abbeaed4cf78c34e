package com.velritix.basiccore.function.array;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

// SqlGetTableNames$(n): the tables of open database n, by name, without SQLite's and Android's own
public class DatabaseTableNames extends ArrayFunction {
	public DatabaseTableNames(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		int n = machine.intExpression()-1;
		machine.expect(41);
		if (machine.hasFailed()) return null;
		if (n<0 || n>9) {
			machine.reportError(R.string.ERR_INVALIDFILENUMBER);
			return null;
		}
		CursorUtil db = machine.getDatabase(n);
		if (!db.isOpen()) {
			machine.reportError(R.string.ERR_SQLNOTOPEN);
			return null;
		}
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata' ORDER BY name");
		if (cursor == null) {
			machine.reportError(R.string.ERR_SQLQUERYRAW, db.getErrorMessage());
			return null;
		}
		int count = cursor.getCount();
		if (count < 1) {
			cursor.close();
			machine.reportError(R.string.ERR_SQLNOTABLENAMESFOUND);
			return null;
		}
		int[] dims = {count};
		StringArray names = new StringArray(false,dims,machine);
		for (int i = 0; cursor.moveToNext(); i++)
			names.setAt(i,cursor.getString(0));
		cursor.close();
		return names;
	}
}
