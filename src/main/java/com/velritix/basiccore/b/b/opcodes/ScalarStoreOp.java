/*
 * Pops an operand, pushes its resolved value and afterwards calls decrementValue on the popped
 * operand itself.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class ScalarStoreOp extends OpcodeBase {	
	Operand operand;
	
	public ScalarStoreOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 241;
	}

	@Override
	public int getFlags() {
		// push the current value, then change the operand itself
		interpreter.push((operand = interpreter.popOperand()).resolveSelf().resolve());
		// This runs after the push, so the pushed result is produced before the decrement.
		operand.decrementValue();
		return -1;
	}
}
