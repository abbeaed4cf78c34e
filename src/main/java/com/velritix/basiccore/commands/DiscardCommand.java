/*
 * Evaluates one operand, then each further operand preceded by token 44, and discards every
 * resolved value.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DiscardCommand extends Opcode {

	public DiscardCommand(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		machine.readOperand().getResolved();
		while(machine.peekToken() == 44) {
			machine.expect(44);
			machine.readOperand().getResolved();
			
		}
		return -2;
	}

}
