/*
 * Pops right then left and pushes a resolved duplicate of left after orAssign with right, so the
 * popped left operand is never changed.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Minimum extends OpcodeBase {
	private Operand operand;

	public Minimum(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0x7c;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.push(machine.pop().duplicate().orAssign(operand).resolve());
		return -1;
	}
}
