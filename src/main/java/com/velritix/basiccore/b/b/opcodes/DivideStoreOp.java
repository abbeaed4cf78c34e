/*
 * Pops the right operand and applies addAssign to the operand now on top, which is changed in
 * place and not popped. Returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class DivideStoreOp extends OpcodeBase {
	private Operand operand;
	
	public DivideStoreOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 225;
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.peekOperand().addAssign(operand);
		return -1;
	}

}
