/*
 * Leaves the stack and input untouched; getFlags only returns -1, the code the other opcodes here
 * return on success.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class NoOp extends OpcodeBase {

	public NoOp(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xf8;
	}

	@Override
	public int getFlags() {
		return -1;
	}
}
