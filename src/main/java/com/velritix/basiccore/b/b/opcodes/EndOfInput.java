/*
 * Marks the end of the stream: isEos reports true, and getFlags returns -2, a code no other opcode
 * here returns.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class EndOfInput extends OpcodeBase {

	public EndOfInput(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 999;
	}

	@Override
	public boolean isEos() {
		return true;
	}

	@Override
	public int getFlags() {
		return -2;
	}
}
