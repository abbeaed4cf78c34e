/*
 * Renames a file inside the current directory. Both names are validated before the rename is
 * attempted.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class RenameFileCommand extends Opcode {
	public RenameFileCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		String oldFileName, newFileName;

		oldFileName = machine.evalString();

		machine.expect(',');

		// Both names are evaluated before either one is validated, so a bad first name is reported
		// only after the second expression has been parsed.
		newFileName = machine.evalString();

		if (!FileIO.isValidFileName(oldFileName)) {
			machine.setError(R.string.ERR_INVALIDFILENAME);
			return -4;
		}

		if (!FileIO.isValidFileName(newFileName)) {
			machine.setError(R.string.ERR_INVALIDFILENAME);
			return -4;
		}

		if (!machine.hasError())
			if (FileIO.renameFile(machine.getCurrentDir() + "/" + oldFileName, machine.getCurrentDir() + "/" + newFileName)) {
				machine.setErrorDetail(FileIO.getDiscError(), FileIO.getDiscErrorExtra());
				return -4;
			}

		return -2;
	}

}
