/*
 * Pops right then left and pushes the interpreter's true value when compareTo2 of left against
 * right returns 0, otherwise its false value.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class IsZero extends OpcodeBase {
	private Operand operand;

	public IsZero(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xdf;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		machine.push(machine.pop().compareTo2(operand) == 0 ? 
				machine.trueValue
				: machine.falseValue);
		return -1;
	}
}
