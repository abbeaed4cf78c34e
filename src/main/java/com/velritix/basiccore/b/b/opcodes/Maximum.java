/*
 * Pops right then left and pushes a resolved duplicate of left after shiftLeftAssign by right, so
 * the popped left operand is never shifted.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Maximum extends OpcodeBase {
	private Operand operand;

	public Maximum(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xc8;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.push(machine.pop().duplicate().shiftLeftAssign(operand).resolve());
		return -1;
	}
}
