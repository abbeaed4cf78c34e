/*
 * Evaluates one string expression and passes it directly to the interpreter as its new current
 * directory, with no checks here.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetDirectory extends Opcode {

	public SetDirectory(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		machine.setDirectory(machine.evalString());
		return -2;
	}
}
