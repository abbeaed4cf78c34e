/*
 * Evaluates a boolean, passes it to setRoundFloats and returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetOptionCommand extends Opcode {
	public SetOptionCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {

		machine.setRoundFloats(machine.evalBoolean());
		return -2;
	}

}
