/*
 * Returns 1 when the name, resolved against the interpreter's current directory, is a directory,
 * else 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;

public class IsDirectory extends NumericFunction {
	public IsDirectory(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String pathName = machine.evalString();
		machine.expect(41);
		// Name validation runs before the hasError check, so a bad name reports its own error even
		// after a parsing error.
		if (!FileIO.isValidFileName(pathName)) {
			machine.error(R.string.ERR_INVALIDDIRNAME);
			return 0;
		}
		if (!machine.hasError()) {
			// The current directory, a slash and the name are joined and passed through
			// stripDoubleSlash before the directory test.
			if (FileIO.isDirectory(FileIO.stripDoubleSlash(machine.getCurrentDirectory() + "/"
					+ pathName)))
				return 1;
		}
		return 0;
	}
}
