/*
 * Pops right then left and pushes a resolved duplicate of left after unsignedShiftRightAssign by
 * right, so the popped left operand is never changed.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Power extends OpcodeBase {
	private Operand operand;

	public Power(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xca;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.push(machine.pop().duplicate().unsignedShiftRightAssign(operand).resolve());
		return -1;
	}
}
