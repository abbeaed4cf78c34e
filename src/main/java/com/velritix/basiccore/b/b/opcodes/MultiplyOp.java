/*
 * Pops two operands, multiplies the left by the right through multiplyAssign and pushes the
 * resolved product, then returns -1.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

public class MultiplyOp extends OpcodeBase {
	private Operand leftOperand;
	private Operand rightOperand;
	
	public MultiplyOp(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getOpcode() {
		return '*';
	}

	@Override
	public int getFlags() {
		rightOperand = interpreter.popOperand();
		leftOperand = interpreter.popOperand();
		
		// If the left arity is below the right's and the right operand is not a string,
		// rightOperand.applyTo(leftOperand) becomes the target instead of the resolved left.
		if (leftOperand.getArity()<rightOperand.getArity() && !rightOperand.isString()) {			
			interpreter.push(rightOperand.applyTo(leftOperand).multiplyAssign(rightOperand).resolve());
		} else {
			interpreter.push(leftOperand.resolveSelf().multiplyAssign(rightOperand).resolve());
		}
		return -1;
	}
}
