/*
 * Pauses or resumes execution from a Boolean argument. When a particular keyword token follows
 * instead, it calls resumeNext.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class PauseResumeCommand extends Opcode {
	public PauseResumeCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		// Check for the special form with a following keyword
		if (machine.peekToken() == 10177) {
			machine.consume(10177);
			machine.resumeNext();
		} else {
			// True pauses execution and false resumes it.
			boolean value = machine.readBoolean();
			if (value)
				machine.pauseExecution();
			else
				machine.resumeExecution();
		}

		return -2;
	}
}
