/*
 * Switches the interpreter's current directory, with the sub-directory reset to an empty string,
 * according to a boolean argument.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Settings;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ChangeDirectoryCommand extends Opcode {
	public ChangeDirectoryCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		if (machine.evalBoolean()) {
			// A true argument reaches the root directory only when the root-data setting is on or
			// the interpreter is a runner; otherwise an error is set and the directory stays as it
			// is.
			if (!Settings.getRootData(machine.getContext()) && !machine.isRunner())
				machine.setError(R.string.ERR_ROOTDIRNOTENABLED);
			else {
				machine.setCurrentDir(machine.getRootDir());
				machine.setSubDir("");
			}
		} else {
			machine.setCurrentDir(machine.getHomeDir());
			machine.setSubDir("");
		}
		// Returns -2 on every path, including the one where the root-directory error was just set.
		return -2;
	}

}
