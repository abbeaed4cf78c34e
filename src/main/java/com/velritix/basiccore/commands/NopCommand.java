/*
 * Does nothing and returns -2, consuming no tokens from the program.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class NopCommand extends Opcode{

	public NopCommand(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		return -2;
	}

}
