/*
 * Pops the right operand, then the left, and pushes trueOperand only when left.compareTo2(right)
 * is positive. A result of 0 gives falseOperand.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class GreaterOp extends OpcodeBase {
	private Operand operand;
	
	public GreaterOp(Interpreter interpreter) {
		super(interpreter);
	}
    
	@Override
	public int getOpcode() {
		return '>';
	}

	@Override
	public int getFlags() {
		operand = interpreter.popOperand();
		interpreter.push(interpreter.popOperand().compareTo2(operand)>0 ? interpreter.trueOperand : interpreter.falseOperand);
		return -1;
	}
}
