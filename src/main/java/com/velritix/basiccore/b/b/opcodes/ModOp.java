/*
 * Pops the right operand, then the left, resolves the left, applies remainderAssign with the right
 * and pushes the resolved result. Returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class ModOp extends OpcodeBase {
	private Operand operand;
	
	public ModOp (Interpreter interpreter) {
		super(interpreter);
	}
	
	@Override
	public int getOpcode() {
		return 207;
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.push(interpreter.popOperand().resolveSelf().remainderAssign(operand).resolve());
		return -1;
	}

}
