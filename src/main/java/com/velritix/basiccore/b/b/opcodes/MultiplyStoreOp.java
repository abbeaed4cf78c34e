/*
 * Pops the right operand and calls multiplyAssign on the operand left on top, so the result
 * replaces that operand in place. Returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class MultiplyStoreOp extends OpcodeBase {
	private Operand operand;
	
	public MultiplyStoreOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 227;
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.peekOperand().multiplyAssign(operand);
		return -1;
	}
}
