/*
 * Writes a string to a 1-based file slot through the file's write call, unlike the line variant,
 * which calls writeln.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FileWriteCommand extends Opcode {
	public FileWriteCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		// <index>, data$
		int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.consume(',');
		String value = machine.readString();

		// A parse error ends the command here with -2, and no write is attempted.
		if (machine.hasError())
			return -2;

		// A true result from write signals failure and triggers the file error report.
		if (machine.getFile(index).write(value)) {
			machine.reportFileError(machine.getFile(index).getFileError(),
					machine.getFile(index).getFileErrorExtra());
			return -4;
		}

		return -2;
	}

}
