/*
 * Evaluates a file name, joins it to the working directory, validates the joined path and returns
 * whatever checkFile reports for it.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FileCheckCommand extends Opcode {

	public FileCheckCommand(Interpreter parent) {
		super(parent);
	}

	
	@Override
	public int getFlags() {
		String filename = machine.getWorkingDirectory() + "/" + machine.evalString();
		filename = FileIO.stripDoubleSlash(filename);
		
		if (!machine.hasError()) {
			if (!FileIO.isValidFileName(filename)) {
				machine.setError (R.string.ERR_INVALIDFILENAME);
				return -4;
			}
			// The status from checkFile is passed straight back as this statement's result, with
			// no mapping.
			return machine.checkFile(filename);
		}

		return -2;
	}

}
