/*
 * Queries a table of one of the numbered databases with where and order-by strings, then with any
 * number of further comma-separated column names, and returns the cursor as a cursor value. At
 * least one column is required, and no column may be empty.
 */
package com.velritix.basiccore.functions.data;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

import java.util.ArrayList;

public class SqlSelectColumns extends DataFunction {

	public SqlSelectColumns(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		int arg;

		Cursor cursor = null;

		// Token codes: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		// Call numbers are 1-based, so 3 selects index 2.
		arg = machine.readInt() - 1;
		// up to 10 open databases
		if(!(arg>=0 && arg<10)){
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return null;
		}
		
		machine.expect(44);
		String table = machine.readString();
		machine.expect(44);
		String where = machine.readString();
		machine.expect(44);
		String orderBy = machine.readString();
 
		int count;
		ArrayList<String> columnList = new ArrayList<String>();

		// Each leading comma starts another column. The loop stops at the first token that is not
		// a comma, or once an error is recorded; for example, (1,"t","","","a","b") collects a and
		// b.
		while (machine.peek() == 44 && !machine.hasError()) {
			machine.expect(44);
			String column = machine.readString();
			if(column.length()<1){
				machine.setError(R.string.ERR_SQLNULLCOLUMN);
				return null;
			}

			columnList.add(column);
			
		}

		machine.expect(41);

		count = columnList.size();
		if (count < 1) {
			machine.setError(R.string.ERR_SQLNULLCOLUMN);
			return null; 
		}

		String[] columns = new String[count];
		columnList.toArray(columns);

		if (!machine.hasError()) {
			cursor = machine.getDatabase(arg).query(table,where,orderBy,columns);
			if (cursor == null) {
				machine.setError(R.string.ERR_SQLQUERY,machine.getDatabase(arg).getErrorMessage());
				return null;
			}
		}

		// value type 1 is a cursor
		return new ObjectValue(1, cursor, machine);

	}

}
