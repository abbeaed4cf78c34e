/*
 * Returns 1 when the name, resolved against the interpreter's current directory, is a regular
 * file, else 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;

public class IsFile extends NumericFunction {
	public IsFile(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String fileName = machine.evalString();
		machine.expect(41);
		// Validation runs before the hasError check, and the error detail includes the rejected
		// name.
		if (!FileIO.isValidFileName(fileName)) {
			machine.errorWithDetail(R.string.ERR_INVALIDFILENAME, fileName);
			return 0;
		}
		if (!machine.hasError()) {
			// The current directory, a slash and the name are joined and passed through
			// stripDoubleSlash before the file test.
			if (FileIO.isFile(FileIO.stripDoubleSlash(machine.getCurrentDirectory() + "/"
					+ fileName)))
				return 1;
		}
		return 0;
	}
}
