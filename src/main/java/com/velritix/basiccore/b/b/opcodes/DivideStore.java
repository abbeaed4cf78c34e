/*
 * Pops the right operand and applies xorAssign with it to the operand left on top of the stack,
 * which is not popped; returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class DivideStore extends OpcodeBase {
	private Operand operand;

	public DivideStore(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xe9;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.peekOperand().xorAssign(operand);
		return -1;
	}
}
