/*
 * Marks a substring slot of a variable as an assignment target: it reads the variable, a one-based
 * start and an optional length, records the slot on the variable and pushes it onto the
 * interpreter stack.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.Variable;

public class MidAssign extends StringFunction {
	public MidAssign(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getFlags() {
		machine.expect('(');
		Operand op = machine.readOperand();
		Variable var;
		if (op.isVariable())
			var = (Variable) op;
		else
			var = new Variable((Value) op, machine);
		String text = var.asString();
		machine.expect(',');
		// The start becomes zero-based, and without a length the slot is exact and runs to the
		// end, so hello with start 2 gives start 1 and length 4.
		int start = machine.readInt() - 1;
		boolean exactFlag = true;
		int len = text.length() - start;
		if (machine.peek() == ',') {
			exactFlag = false;
			machine.expect(',');
			len = machine.readInt();
		}
		machine.expect(')');
		var.setSlotFlag(start, len, exactFlag);
		machine.push(var);
		return -1;
	}
}
