/*
 * Calls peekBoolean() twice, keeping the first result in previous, and pushes trueOperand if
 * either call returned true, otherwise falseOperand.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class OrOp extends OpcodeBase {
	boolean previous;
	
	public OrOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return 205;
	}

	@Override
	public int getFlags() {
		previous = interpreter.peekBoolean();
		interpreter.push(interpreter.peekBoolean() || previous ? interpreter.trueOperand : interpreter.falseOperand);			
		return -1; 
	}
}
