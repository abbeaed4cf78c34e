/*
 * Reads a condition and passes it to setScreenOn, true turning the screen on and false turning it
 * off, then returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetFlagCommand extends Opcode {
	
	public SetFlagCommand(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		if(machine.readCondition()) {
			machine.setScreenOn(true);
		}
		else {
			machine.setScreenOn(false);
		}
		return -2;
	}
}
