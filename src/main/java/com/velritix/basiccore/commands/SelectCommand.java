/*
 * Starts a select statement by evaluating its value expression, then decides from the value's
 * opcode whether to skip ahead.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SelectCommand extends Opcode {
	public SelectCommand (Interpreter m) { super(m); }
	@Override
	public int getFlags () {

		// When the statement ends at once, the interpreter's default operand is pushed and used as
		// the value; an operand that is not a value is rejected.
		if (machine.peekOperand().isEos())
			machine.pushOperand(machine.defaultOperand);
		else if (!machine.peekOperand().isValue()) {
			machine.setError(R.string.ERR_SELECT_MISSING_VALUE);
			return -4;
		}

		if (!machine.evalExpression())
			return -4;

		// 10338 is the value type code checked here
		if (machine.topValue().getOpcode() == 10338)
			return -2;
		else {
			// For any other opcode, two items are skipped and -1 is returned.
			machine.skip(2);
			return -1;
		}

	}

}
