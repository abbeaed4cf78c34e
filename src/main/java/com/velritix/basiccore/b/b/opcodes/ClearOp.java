/*
 * Calls decrementValue on the top operand in place, leaving it on the stack, and returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class ClearOp extends OpcodeBase {
	public ClearOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 239;
	}

	@Override
	public int getFlags() {
		interpreter.peekOperand().decrementValue();
		return -1;
	}
}
