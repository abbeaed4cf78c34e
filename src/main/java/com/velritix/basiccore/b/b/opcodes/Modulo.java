/*
 * Pops right then left and pushes a resolved duplicate of left after shiftRightAssign by right, so
 * the popped left operand is never changed.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Modulo extends OpcodeBase {
	private Operand operand;

	public Modulo(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xc9;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.push(machine.pop().duplicate().shiftRightAssign(operand).resolve());
		return -1;
	}
}
