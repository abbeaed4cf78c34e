/*
 * Returns -1 at once when peekBoolean() is true, or otherwise when skipToEnd() is true. Only when
 * both are false does it report a missing ':' against the current opcode.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class OptionalColonOp extends OpcodeBase {
	public OptionalColonOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return '?';
	}

	@Override
	public int getFlags() {
		if (interpreter.peekBoolean()) return -1;
		if (interpreter.skipToEnd()) return -1;
		
		interpreter.error(R.string.ERR_NEEDS_MORE_SYNTAX, interpreter.syntax.expectingFoundOpcode(':', interpreter.currentOpcode().getOpcode()));
		return -1;
	}
}
