/*
 * Pops the right operand and calls divideAssign with it on the operand now on top, which is not
 * popped; returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class BitwiseAnd extends OpcodeBase {
	private Operand operand;

	public BitwiseAnd(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xe4;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.peekOperand().divideAssign(operand);
		return -1;
	}

}
