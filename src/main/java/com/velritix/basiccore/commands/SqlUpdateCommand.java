/*
 * Updates the rows of a table selected by a where clause, setting columns from the column and
 * value string pairs that follow, and reports the status through SqlOpenCommand.handleResult.
 */
package com.velritix.basiccore.commands;

import android.content.ContentValues;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SqlUpdateCommand extends Opcode {

	public SqlUpdateCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		String column;
		int filen = machine.evalInteger () - 1;

		if (filen < 0 || filen >= 10) {
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}
		
		machine.expect (',');
		String table = machine.evalString ();
		machine.expect (',');
		String whereClause = machine.evalString ();
		ContentValues cv = new ContentValues();
		// The loop consumes comma-led pairs until no comma follows or an error is set; an empty
		// column name stops with an error.
		while (machine.peekToken() == ',' && !machine.hasError()) {
			machine.expect (',');
			column = machine.evalString ();
			if (column.length() < 1) {
				machine.setError(R.string.ERR_SQLNULLCOLUMN);
				return -4;
			}
			machine.expect (',');
			cv.put(column, machine.evalString());
		}
		if (machine.hasError()) return -2;
		
		return SqlOpenCommand.handleResult(filen, machine.sqlConnection(filen).update(table, whereClause,  cv), machine); 
	}

}
