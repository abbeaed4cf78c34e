/*
 * Peeks, without popping, the top operand and returns -1 when it reads as true or the syntax is
 * already complete. Otherwise it reports a needs-more-syntax error expecting opcode 0xcc and
 * returns -4.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class SyntaxCheck extends OpcodeBase {

	public SyntaxCheck(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xf5;
	}

	@Override
	public int getFlags() {
		if (machine.peekOperand().asBoolean()) {
			return -1;
		}
		if (machine.hasCompleteSyntax()) {
			return -1;
		}
		machine.reportError(R.string.ERR_NEEDS_MORE_SYNTAX,
				machine.messages.expectingOpcode(0xcc));
		return -4; // not yet valid syntax
	}
}
