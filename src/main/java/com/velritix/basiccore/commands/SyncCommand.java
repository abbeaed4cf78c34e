/*
 * Clears the interpreter's text buffer when no error is pending; the statement takes no arguments.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SyncCommand extends Opcode {

	public SyncCommand(Interpreter parent) {
		super(parent);
	}

	
	@Override
	public int getFlags() {
		if (!machine.hasError()) machine.clearTextBuffer();
		return -2;
	}

}
