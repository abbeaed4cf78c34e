/*
 * Returns -1 unless the accumulator is still active and no error is pending. In that case it
 * reports that opcode 205, the value OrOp returns, is expected, and returns -4.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class ExpectEndOp extends OpcodeBase {
	public ExpectEndOp (Interpreter interpreter) {		
		super(interpreter);
	}
	
	@Override
	public int getOpcode() {
		return 246;
	}

	@Override
	public int getFlags() {
		if (interpreter.getAccumulator().isActive()) {
			if (interpreter.hasError()) return -1;
			interpreter.error(R.string.ERR_NEEDS_MORE_SYNTAX, interpreter.syntax.expectingOpcode(205));
			return -4;
		};
		return -1;
	}
}
