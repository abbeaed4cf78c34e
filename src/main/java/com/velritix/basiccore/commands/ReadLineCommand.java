/*
 * Reads one line from an open file channel into a string variable.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class ReadLineCommand extends Opcode  {
	public ReadLineCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {

		// File numbers 1 to 10 map to indexes 0 to 9.
		int channel = machine.evalInt() - 1;
		if (channel < 0 || channel >= 10) {
			machine.setError(R.string.ERR_INVALIDFILENUMBER);
			return -4;
		}

		machine.expect(',');

		Variable V = machine.parseVariable(true);
		if (V == null)
			return -4;

		if (V.isConstant()) {
			machine.setError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}

		if (V.isWholeArray()) {
			machine.setError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}

		if (!machine.hasError()) {
			// The line is stored in the variable before the file error is checked, so the variable
			// already holds readln's result when a file error is reported.
			V.setString(machine.getFile(channel).readln());

			if (machine.getFile(channel).hasFileError()) {
				machine.setErrorDetail(machine.getFile(channel).getFileError(), machine.getFile(channel).getFileErrorExtra());
				return -4;
			}
		}

		return -2;
	}

}
