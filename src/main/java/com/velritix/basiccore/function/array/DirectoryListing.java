/*
 * Lists the entries of the interpreter's current path, or of a subdirectory named by an optional
 * string argument, as a one-dimensional string array sized to the listing. The argument is parsed
 * only when KeywordIndex marks the next token as a string opcode. An invalid name or a path FileIO
 * cannot list is reported.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.value.StringArray;

public class DirectoryListing extends ArrayFunction {
	public DirectoryListing(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		String subdir="";
		if (KeywordIndex.isStringOpcode(machine.peekToken())) subdir = machine.stringExpression();
		machine.expect(41);
		if (machine.hasFailed()) return null;
		String lsPath;
		// An empty subdir, whether omitted or given as "", lists the current path itself.
		if (subdir.length()<1) lsPath = machine.currentPath();
		else {
			if (!FileIO.isValidFileName(subdir)) { 
				machine.reportError(R.string.ERR_INVALIDDIRNAME);
				return null;
			}
			// For example, current path /p with subdir data lists /p/data.
			lsPath = machine.currentPath()+"/"+subdir;
		}
		String[] lsList = FileIO.listDirectory(lsPath);
		if (lsList == null) {
			machine.reportError(R.string.ERR_FILE_NOT_DIRECTORY);
			return null;
		}
		int[] dims={lsList.length};
		return new StringArray(false,dims,lsList,machine);
	}
}
