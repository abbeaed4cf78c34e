/*
 * Queries a table of one of the numbered databases with where and order-by strings and with column
 * names packed in one delimited string, then returns the cursor as a cursor value. The delimiter
 * is a comma unless an optional final argument supplies another character.
 */
package com.velritix.basiccore.functions.data;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.value.ObjectValue;

public class SqlSelectList extends DataFunction {

	public SqlSelectList(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		int arg;

		Cursor cursor = null;

		// Token codes: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		// Call numbers are 1-based, so 1 selects index 0.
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
		
		machine.expect(44);
 
		String columnList = machine.readString();
		char delimiter = ',';
		if (machine.peek() == 44) {
			machine.expect(44);
			String delimiterStr = machine.readString();
			// Only the first character of the delimiter string is used, and an empty string keeps
			// the comma.
			if (delimiterStr.length() > 0)
				delimiter = delimiterStr.charAt(0);
		}

		machine.expect(41);

		int count = ItemList.count(columnList, delimiter);
		if (count < 1) {
			machine.setError(R.string.ERR_SQLNULLCOLUMN);
			return null; 
		}

		String[] columns = new String[count];
		// Each item that ItemList extracts must be non-empty, or the call fails with a null-column
		// error.
		for (int i = 0; i < count ; i++) { 
		
			String column = ItemList.extract(columnList, i, delimiter);
			if(column.length()<1){
				machine.setError(R.string.ERR_SQLNULLCOLUMN);
				return null;
			}
			columns[i] = column;
		}

 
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
