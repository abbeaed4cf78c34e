/*
 * Reads a condition and drives the interpreter's loop state from it: a true condition closes an
 * open loop (returning -2) or opens a new one, while a false one pops an open loop and skips
 * statements, or returns -2 when none is open.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ConditionalCommand extends Opcode {
	
	public ConditionalCommand(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		if(machine.readCondition()) {
			if(machine.isLoopOpen()) {
				machine.closeLoop();
				return -2;
			}
			else {
				machine.openLoop();
			}
		}
		else {
			if(machine.isLoopOpen()) {
				machine.popLoop();
				machine.skipStatements();
			}
			else {
				return -2;
			}
		}
		return -3;
	}
}
