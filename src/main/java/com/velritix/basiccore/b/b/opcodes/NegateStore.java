/*
 * Pops the right operand and applies andAssign with it to the operand left on top of the stack,
 * which stays in place; returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class NegateStore extends OpcodeBase {
	private Operand operand;

	public NegateStore(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xe7;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.peekOperand().andAssign(operand);
		return -1;
	}
}
