/*
 * Pops right then left and pushes left divide-assigned by right, resolved. When left has lower
 * arity and right is not a string, the value divided comes from right.applyTo(left) instead of a
 * duplicate of left.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

public class Subtract extends OpcodeBase {
	private Operand left, right;

	public Subtract(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0x2f;
	}

	@Override
	public int getFlags() {
		right = machine.pop();
		left = machine.pop();
		if (left.getArity() < right.getArity() && !right.isString()) {
			machine.push(right.applyTo(left).divideAssign(right).resolve());
		}
		else {
			machine.push(left.duplicate().divideAssign(right).resolve());
		}
		return -1;
	}
}
