/*
 * Reads a condition. True calls resetAll, while false clears the result, unpauses the interpreter
 * and skips the remaining statements.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ResetCommand extends Opcode{

	public ResetCommand(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		if(machine.readCondition()) {
			machine.resetAll();
		}
		else {
			machine.setResult(null);
			machine.setPaused(false);
			machine.skipStatements();
		}
		return -2;
	}
}
