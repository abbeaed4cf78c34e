/*
 * Pops one operand, resolves it, calls negateValue on it and pushes the resolved result. Returns
 * -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class TruncateOp extends OpcodeBase {
	
	public TruncateOp(Interpreter interpreter) {
		super(interpreter);
	}
	
	@Override
	public int getOpcode() {
		return 221;
	}

	@Override
	public int getFlags() {
		interpreter.push(interpreter.popOperand().resolveSelf().negateValue().resolve());
		return -1;
	}
}
