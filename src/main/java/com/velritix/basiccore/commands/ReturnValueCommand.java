/*
 * Like the expression opcode, this pushes itself in list mode; otherwise it reads an integer,
 * calls consumeEnd and returns that integer.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ReturnValueCommand extends Opcode {

	public ReturnValueCommand(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		if (machine.isOnList()) { machine.push(this); return -1; }
		int flag = machine.readInt();
		machine.consumeEnd();
		return flag;
	}
}
