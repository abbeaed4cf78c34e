/*
 * Pops right then left and pushes a duplicate of left after xorAssign with right, resolved twice;
 * the duplicate keeps xorAssign off the popped left operand.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Divide extends OpcodeBase {
	private Operand operand;

	public Divide(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xd0;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.push(machine.pop().duplicate().xorAssign(operand).resolve().resolve());
		return -1;
	}
}
