/*
 * Inserts one row from two delimited strings, one listing column names and one listing values.
 * Both are split with ItemList on a delimiter that defaults to a comma.
 */
package com.velritix.basiccore.commands;

import android.content.ContentValues;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.command.Opcode;

public class SqlInsertListCommand extends Opcode {

	public SqlInsertListCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		String column, value, s;
		char delim = ',';
		int i, n, filen = machine.evalInteger () - 1;

		if (filen < 0 || filen >= 10) {
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.expect (',');
		String table = machine.evalString ();
		machine.expect (',');
		String columns = machine.evalString ();
		machine.expect (',');
		String values = machine.evalString ();
		if (machine.peekToken() == ',') {
			machine.expect (',');
			s = machine.evalString ();
			// Only the first character of the optional delimiter string is used; an empty string
			// keeps the comma.
			if (s.length() > 0) delim = s.charAt(0);
		}

		if (machine.hasError()) return -2;

		n = ItemList.count(columns, delim);
		if (n < 1) {
			machine.setError(R.string.ERR_SQLNOCOLUMNNAMES);
			return -4;
		}
		// Column and value counts must match: columns "a;b" and values "1;2" with delimiter ";"
		// give n = 2 and put a=1, b=2.
		if (n != ItemList.count(values, delim)) {
			machine.setError(R.string.ERR_SQLCOLUMNSNOMATCHVALUES);
			return -4;
		}
		
		ContentValues cv = new ContentValues();
		for (i=0; i<n; i++) {
			column = ItemList.extract(columns, i, delim);
			value =  ItemList.extract(values, i, delim);
			if (column.length() < 1) {
				machine.setError(R.string.ERR_SQLNULLCOLUMN);
				return -4;
			}
			cv.put(column, value);
		}

		return SqlOpenCommand.handleResult(filen, machine.sqlConnection(filen).insert(table, cv), machine); 
	}

}
