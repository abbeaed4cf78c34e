/*
 * Finds a program file by name, records it as either source or code, and starts it. The candidate
 * locations are checked in order: the program directory, the data directory, the code directory,
 * and finally getFileNameNoExt(fileName) with ".iCode" appended in the code directory. The first
 * location that exists is used.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class RunFileCommand extends Opcode {
	public RunFileCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {

		String fileName = machine.evalString();

		String foundFile = null;
		// Example: "game.bas" is not present as a file anywhere, but "game.iCode" exists in the
		// code directory, so that path is chosen through the last branch, provided
		// getFileNameNoExt returns "game".
		if (FileIO.isFile(machine.getProgramDir() + "/" + fileName))
			foundFile = machine.getProgramDir() + "/" + fileName;
		else if (FileIO.isFile(machine.getProgramDir() + "/" + fileName))
			foundFile = machine.getProgramDir() + "/" + fileName;
		else if (FileIO.isFile(machine.getDataDir() + "/" + fileName))
			foundFile = machine.getDataDir() + "/" + fileName;
		else if (FileIO.isFile(machine.getCodeDir() + "/" + fileName))
			foundFile = machine.getCodeDir() + "/" + fileName;
		else if (FileIO.isFile(machine.getCodeDir() + "/" + FileIO.getFileNameNoExt(fileName) + ".iCode"))
			foundFile = machine.getCodeDir() + "/" + FileIO.getFileNameNoExt(fileName) + ".iCode";
		else {
			machine.setError(R.string.error_source_not_found);
			return -4;
		}

		boolean runner = machine.isRunner();
		// A runner may only execute files with the iCode extension, compared without regard to
		// case.
		if (runner && !FileIO.getExtension(foundFile).equalsIgnoreCase("iCode")) {
			machine.setError(R.string.error_only_execute_icode);
			return -4;
		}

		// Run extras are cleared before the new program is set up.
		machine.setRunExtras(null);
		if (FileIO.getExtension(foundFile).equalsIgnoreCase("iCode")) {
			// Exactly one of source file and code file is set; the other is set to null, so the
			// state left by the previous program does not carry over.
			machine.setSourceFile(null);
			machine.setCodeFile(foundFile);
		} else if (FileIO.getExtension(foundFile).equalsIgnoreCase("bas")) {
			machine.setSourceFile(foundFile);
			machine.setCodeFile(null);
		} else {
			// A file that is found but has neither an iCode nor a bas extension is rejected.
			machine.setError(R.string.error_not_executable);
			return -4;
		}
		machine.runProgram();

		return -2;
	}


}
