/*
 * Deletes a directory, named by a string, that sits under the interpreter's current directory.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DeleteDirCommand extends Opcode {
	public DeleteDirCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		String dirName;

		dirName = machine.evalString();

		// The name must pass isValidFileName and also be non-empty, so "" is rejected here.
		if (!FileIO.isValidFileName(dirName) || dirName.length() < 1) {
			machine.setError(R.string.ERR_INVALIDDIRNAME);
			return -4;
		}

		if (!machine.hasError())
			if (FileIO.delDirectory(machine.getCurrentDir() + "/" + dirName)) {
				machine.setErrorDetail(FileIO.getDiscError(), FileIO.getDiscErrorExtra());
				return -4;
			}

		return -2;
	}

}
