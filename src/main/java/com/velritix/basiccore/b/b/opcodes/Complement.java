/*
 * Pops an operand and pushes the resolved bitwiseNot of a duplicate of it, so bitwiseNot never
 * runs on the popped operand itself.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Complement extends OpcodeBase {

	public Complement(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0x7e;
	}

	@Override
	public int getFlags() {
		Operand operand = machine.pop();
		machine.push(operand.duplicate().bitwiseNot().resolve());
		return -1;
	}
}
