/*
 * Writes each element of a string array to a file slot as its own line, stopping at the first
 * failed writeln and reporting that file's error.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringArray;

public class FileWriteLinesCommand extends Opcode {
	public FileWriteLinesCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.consume(',');
		StringArray array = machine.readStringArray();

		if (array == null)
			return -4;

		// Any count() other than 1 is rejected with the not-one-dimensional string error.
		if (array.count() != 1) {
			machine.reportError(R.string.ERR_NOTONEDIMENSIONALSTRING);
			return -4;
		}

		// getRank() is the loop bound, so a five-element array gives writes for indexes 0 to 4.
		int len = array.getRank();

		if (!machine.hasError()) {
			for (int i = 0; i < len; i++) {
				if (machine.getFile(index).writeln(array.stringAt(i))) {
					machine.reportFileError(
							machine.getFile(index).getFileError(), machine
									.getFile(index).getFileErrorExtra());
					return -4;
				}
			}
		}

		return -2;
	}
}
