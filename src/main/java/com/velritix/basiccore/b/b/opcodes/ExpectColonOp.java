/*
 * Reports a missing ':' when skipNested() returns true, naming the current opcode as what was
 * found. It returns -1 whether or not an error is raised.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class ExpectColonOp extends OpcodeBase {
	public ExpectColonOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 247;
	}

	@Override
	public int getFlags() {
		if (interpreter.skipNested()) interpreter.error(R.string.ERR_NEEDS_MORE_SYNTAX, interpreter.syntax.expectingFoundOpcode(':', interpreter.currentOpcode().getOpcode()));
		return -1;
	}
}
