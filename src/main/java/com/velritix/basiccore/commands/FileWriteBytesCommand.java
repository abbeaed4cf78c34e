/*
 * Writes raw bytes to a file slot from a numeric value, a numeric array or a string variable,
 * choosing the write call by the variable's kind.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class FileWriteBytesCommand extends Opcode {
	public FileWriteBytesCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		// <index>, n%|n%[]|n$
		int index = machine.readInt() - 1;
		// Each write call sets this flag; true means that write failed, which also ends the array
		// loop early.
		boolean err = false;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.consume(',');
		Variable v = machine.readVariable(true);
		if (v == null)
			return -4;

		if (!machine.hasError()) {
			if (v.isArray()) {
				// Write each element
				int len = v.getRank();
				// getRank() serves as the element count. With three elements the loop writes
				// byteAt(0) to byteAt(2) and stops at the first failure.
				for (int i = 0; i < len && !err; i++)
					err = machine.getFile(index).writeByte(v.byteAt(i));
			} else if (v.isString()) {
				// Write the string contents
				err = machine.getFile(index).writeBytes(v.asString());
			} else {
				// Just write a single byte
				err = machine.getFile(index).writeByte(v.asByte());
			}

			if (err) {
				machine.reportFileError(machine.getFile(index).getFileError(),
						machine.getFile(index).getFileErrorExtra());
				return -4;
			}
		}

		return -2;
	}

}
