/*
 * Splits text on a one-character delimiter and writes each piece to a file slot as a line, using
 * ItemList both to count the pieces and to extract each one.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.command.Opcode;

public class FileWriteSplitCommand extends Opcode {
	public FileWriteSplitCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		// <index>, text$[, delimiter$]
		int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.consume(',');
		String sep = machine.readString();
		// Newline is the default delimiter. A given delimiter string contributes only its first
		// character, and an empty one keeps the default.
		char delim = '\n';

		if (machine.peekToken() == ',') {
			machine.consume(',');
			String temp = machine.readString();
			if (temp.length() > 0)
				delim = temp.charAt(0);
		}

		int count = ItemList.count(sep, delim);

		if (!machine.hasError()) {
			// Each piece is fetched by position from the same text and delimiter that were used to
			// count them.
			for (int ptr = 0; ptr < count; ptr++) {
				if (machine.getFile(index).writeln(
						ItemList.extract(sep, ptr, delim))) {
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
