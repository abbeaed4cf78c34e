/*
 * Pops the right operand and applies remainderAssign to the operand beneath it, which stays on the
 * stack and is changed in place.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class ModStoreOp extends OpcodeBase {
	private Operand operand;

	public ModStoreOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 229;
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.peekOperand().remainderAssign(operand);
		return -1;
	}
}
