/*
 * Pops the right operand and calls powerAssign on the operand now on top, which stays on the stack
 * holding the result.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class PowerStoreOp extends OpcodeBase {
	private Operand operand;

	public PowerStoreOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 230;
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.peekOperand().powerAssign(operand);
		return -1;
	}
}
