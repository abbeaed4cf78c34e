/*
 * Evaluates a boolean and passes it to setCpuOn.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetFlagCommand2 extends Opcode {
	public SetFlagCommand2 (Interpreter m) { super(m); }
	@Override
    public int getFlags () {

		if (machine.evalBoolean())
			machine.setCpuOn(true);
		else
			machine.setCpuOn(false);

		return -2;
	}

}
