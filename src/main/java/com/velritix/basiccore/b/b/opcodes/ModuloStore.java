/*
 * Pops the right operand and applies shiftRightAssign by it to the operand left on top of the
 * stack, which stays in place; returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class ModuloStore extends OpcodeBase {
	private Operand operand;

	public ModuloStore(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xec;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.peekOperand().shiftRightAssign(operand);
		return -1;
	}

}
