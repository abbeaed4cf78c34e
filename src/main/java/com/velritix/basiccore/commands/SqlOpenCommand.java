/*
 * Opens a SQL database file on one of ten numbered connections and turns status codes from the
 * connection layer into interpreter errors. handleResult is shared with the insert and update
 * statements. Code 0 passes through; any other code either stops with a mapped error message or,
 * when the connection has an error handler, is delivered to that handler.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.RealNumber;
import com.velritix.basiccore.value.StringOperon;

public class SqlOpenCommand extends Opcode {

	public SqlOpenCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		int filen = machine.evalInteger () - 1;

		if (filen < 0 || filen >= 10) {
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}
		if (machine.hasError()) return -2;

		machine.expect (',');
		String path = machine.evalString ();
		if (!FileIO.isValidFileName(path)) {
			machine.setError(R.string.ERR_INVALIDFILENAME);
			return -4;
		}
		// The path is validated before the working directory is prefixed.
		path = machine.getWorkingDirectory() + "/" + path;
		if (machine.hasError()) return -2;

		int res = machine.sqlConnection(filen).open(path);
		if (res == 0) {
			res = handleResult(filen, machine.sqlConnection(filen).exec("PRAGMA foreign_keys=ON;"), machine);
		} else {
			res = handleResult(filen, res, machine);
		}
		return res;
	}

	
	/**
	 * filen is the zero-based index; the handler receives it back as one-based, so index 2 is
	 * passed as 3.
	 */
	static public int handleResult(int filen, int res, Interpreter machine) {
		if (res == 0) return -2;

		if (machine.sqlConnection(filen) == null || machine.sqlConnection(filen).handler == null) {
			machine.setErrorDetail(errorMessage(res), machine.sqlConnection(filen).getErrorMessage());
			return -4;
		}
		
		// an error handler is set: pass it file number, code and messages instead of stopping
		machine.invokeErrorHandler(
				new ArgumentList (machine.sqlConnection(filen).handler)
						.add(new RealNumber (false, filen+1, machine))
						.add(new RealNumber (false, res, machine))
						.add(new StringOperon (false, machine.getResourceString(errorMessage(res)), machine))
						.add(new StringOperon (false, machine.sqlConnection(filen).getErrorMessage(), machine)));
		return -2;
	}
	
	
	/**
	 * Maps connection status codes 1 to 10 to message resources; any other code gives -2.
	 */
	static private int errorMessage (int res) {
		switch (res) {
		case 1:
			return R.string.ERR_FILE_ALREADY_OPEN;

		case 2:
			return R.string.ERR_SQLOPEN;

		case 3:
			return R.string.ERR_SQLCLOSE;

		case 4:
			return R.string.ERR_SQLNOTOPEN;

		case 5:
			return R.string.ERR_SQLNOCOLUMNNAMES;

		case 6:
			return R.string.ERR_SQLEXEC;

		case 7:
			return R.string.ERR_SQLINSERT;

		case 8:
			return R.string.ERR_SQLUPDATE;

		case 9:
			return R.string.ERR_SQLDELETE;

		case 10:
			return R.string.ERR_FOREIGNKEYCONSTRAINT;

		default:
			return -2;
		}
	}
}
