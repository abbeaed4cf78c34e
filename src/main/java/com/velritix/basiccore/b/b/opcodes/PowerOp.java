/*
 * Pops the right operand, then the left, resolves the left, applies powerAssign with the right and
 * pushes the resolved result.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class PowerOp extends OpcodeBase {
	private Operand operand;
	
	public PowerOp (Interpreter interpreter) {
		super(interpreter);
	}
	
	@Override
	public int getOpcode() {
		return '^';
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.push(interpreter.popOperand().resolveSelf().powerAssign(operand).resolve());
		return -1;
	}

}
