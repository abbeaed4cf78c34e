/*
 * Pops one operand, resolves it, applies logicalNot and pushes the resolved result. Returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class NotOp extends OpcodeBase {

	public NotOp(Interpreter interpreter) {
		super(interpreter);
	}
	
	@Override
	public int getOpcode() {
		return 203;
	}

	@Override
	public int getFlags() {
		interpreter.push(interpreter.popOperand().resolveSelf().logicalNot().resolve());
		return -1;
	}
}
