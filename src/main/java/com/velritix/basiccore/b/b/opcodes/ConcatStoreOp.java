/*
 * Pops the right operand and applies subtractAssign to the operand beneath it, which stays on the
 * stack as the result. Returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class ConcatStoreOp extends OpcodeBase {
	private Operand operand;
	
	public ConcatStoreOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 226;
	}

	@Override
	public int getFlags() {
		this.operand = interpreter.popOperand();
		interpreter.peekOperand().subtractAssign(operand);
		return -1;
	}
}
