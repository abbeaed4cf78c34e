/*
 * Calls incrementValue on the top operand without popping it, so the change is made in place.
 * Returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class ResetOp extends OpcodeBase {
	public ResetOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 238;
	}

	@Override
	public int getFlags() {
		interpreter.peekOperand().incrementValue();
		return -1;
	}
}
