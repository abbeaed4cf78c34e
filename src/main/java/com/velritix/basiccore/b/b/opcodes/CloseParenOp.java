/*
 * Notifies the interpreter through closeParen, then pushes this opcode object itself onto the
 * stack and returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class CloseParenOp extends OpcodeBase {
	public CloseParenOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return ')';
	}

	@Override
	public int getFlags() {
		interpreter.closeParen();
		interpreter.push(this);
		return -1;
	}
}
