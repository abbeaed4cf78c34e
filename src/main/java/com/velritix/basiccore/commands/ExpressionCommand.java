/*
 * In list mode the opcode pushes itself onto the interpreter and returns -1; otherwise it returns
 * the integer read from the program.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ExpressionCommand extends Opcode {
public ExpressionCommand(Interpreter machine) {
		
		super(machine);
	}
	
	@Override
	public int getFlags() {
		if (machine.isOnList()) { machine.push(this); return -1; }
		return machine.readInt();
	}
}
