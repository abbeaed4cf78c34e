/*
 * Runs a raw SQL string against one of the interpreter's numbered databases and returns the cursor
 * as a cursor value. When no cursor comes back, it sets an error carrying the database's message.
 */
package com.velritix.basiccore.functions.data;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

public class SqlRawQuery extends DataFunction {

	public SqlRawQuery(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		int arg;

		Cursor cursor = null;

		// Token codes: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		// Database numbers start at 1 in the call: 1 selects index 0, and 11 is refused.
		arg = machine.readInt() - 1;
		// up to 10 open databases
		if(!(arg>=0 && arg<10)){
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return null;
		}
		
		machine.expect(44);
		String sql;
		sql = machine.readString();

		machine.expect(41);

		if (!machine.hasError()) {
			cursor = machine.getDatabase(arg).rawQuery(sql);
			if (cursor == null) {
				machine.setError(R.string.ERR_SQLQUERYRAW,machine.getDatabase(arg).getErrorMessage());
				return null;
			}
		}

		// value type 1 is a cursor
		return new ObjectValue(1, cursor, machine);

	}

}
