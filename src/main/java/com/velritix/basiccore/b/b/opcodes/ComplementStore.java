/*
 * Pops an operand, applies bitwiseNot to a duplicate of it, and assigns that result into the
 * operand left on top of the stack, which stays there; returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class ComplementStore extends OpcodeBase {
	private Operand operand;

	public ComplementStore(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xea;
	}

	@Override
	public int getFlags() {
		operand = machine.pop().duplicate().bitwiseNot();
		machine.peekOperand().assignValue(operand);
		return -1;
	}
}
