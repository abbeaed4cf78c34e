/*
 * Takes two operands: it pops the right, then the left, resolves the left, applies modAssign with
 * the right and pushes the resolved result.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class NegateOp extends OpcodeBase {
	private Operand operand;
	
	public NegateOp (Interpreter interpreter) {
		super(interpreter);
	}
	
	@Override
	public int getOpcode() {
		return 206;
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.push(interpreter.popOperand().resolveSelf().modAssign(operand).resolve());

		return -1;
	}

}
