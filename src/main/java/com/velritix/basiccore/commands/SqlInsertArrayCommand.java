/*
 * Inserts rows into a table of an open SQL connection from string arrays. The column names come in
 * a one-dimensional array, and the values come either as one row or as a two-dimensional table of
 * several rows. Each row is built into ContentValues and passed to the connection's insert, and
 * status codes go through SqlOpenCommand.handleResult.
 */
package com.velritix.basiccore.commands;

import android.content.ContentValues;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringArray;

public class SqlInsertArrayCommand extends Opcode {

	public SqlInsertArrayCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		int col, ncols, row;
		// File numbers run from 1 to 10 in the program and become indexes 0 to 9 here.
		int filen = machine.evalInteger () - 1;
		StringArray columns, values;

		if (filen < 0 || filen >= 10) {
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.expect (',');
		String table = machine.evalString ();
		machine.expect (',');
		columns = machine.evalStringArray ();
		if (columns == null) {
			machine.setError(R.string.ERR_SQLNULLCOLUMN);
			return -4;
		}
		if (columns.count() != 1) {
			machine.setError(R.string.ERR_SQLINVALIDCOLUMNARRAY);
			return -4;
		}

		machine.expect (',');
		values = machine.evalStringArray();
		if (values == null) {
			machine.setError(R.string.ERR_SQLCOLUMNSNOMATCHVALUES);
			return -4;
		}

		if (machine.hasError()) return -4;

		ContentValues cv = new ContentValues();
		ncols = columns.getRank();
		if (values.count() == 1) {
			if (ncols != values.getRank()) {
				machine.setError(R.string.ERR_SQLCOLUMNSNOMATCHVALUES);
				return -4;
			}
			for (col=0; col<ncols; col++) {
				if (columns.stringAt(col).length() < 1) {
					machine.setError(R.string.ERR_SQLNULLCOLUMN);
					return -4;
				}
				cv.put(columns.stringAt(col), values.stringAt(col));
			}
			return SqlOpenCommand.handleResult(filen, machine.sqlConnection(filen).insert(table, cv), machine); 
		}

		else if (values.count() == 2) {
			// row holds the row count, which is the first dimension; the second dimension must
			// equal the number of columns.
			row = values.sizeOf(0);
			if (ncols != values.sizeOf(1)) {
				machine.setError(R.string.ERR_SQLCOLUMNSNOMATCHVALUES);
				return -4;
			}

			int code;
			for (int rn=0; rn<row; rn++) {
				for (col=0; col<ncols; col++) {
					if (columns.stringAt(col).length() < 1) {
						machine.setError(R.string.ERR_SQLNULLCOLUMN);
						return -4;
					}
					// Values are read column by column: with 3 rows, column 1 of row 2 sits at
					// 1*3+2 = 5.
					cv.put(columns.stringAt(col), values.stringAt(col*row+rn));
				}
				// The same ContentValues is reused, and each row overwrites every column key; the
				// first nonzero insert code stops the loop and is reported.
				if ((code=machine.sqlConnection(filen).insert(table, cv)) != 0) {
					return SqlOpenCommand.handleResult(filen, code, machine);
				}
			}
			return -2;
		}

		else {
			machine.setError(R.string.ERR_SQLINVALIDDIMENSIONS);
			return -4;		
		}
	}

}
