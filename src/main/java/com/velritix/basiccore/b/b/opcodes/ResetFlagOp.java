/*
 * Sets the accumulator's flag to true and returns -1, without popping or pushing anything.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class ResetFlagOp extends OpcodeBase {
	public ResetFlagOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 222;
	}

	@Override
	public int getFlags() {
		interpreter.getAccumulator().setFlag(true);
		return -1;
	}
}
