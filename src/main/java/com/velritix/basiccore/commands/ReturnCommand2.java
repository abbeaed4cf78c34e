/*
 * Handles a return statement by inspecting the operand stack. It accepts either a return frame on
 * its own, or a single initialized value followed directly by a return frame.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

public class ReturnCommand2 extends Opcode {
	public ReturnCommand2 (Interpreter m) { super(m); }
	@Override
	public int getFlags () {
		int i = 0;
		Operand param = machine.peekOperand(), param2;

		// A return frame on top is read and its getFlags is called.
		if (param.isReturnFrame()) {
			machine.readOperand().getFlags();
		} else {
			if (param.isValue()) {
				machine.readOperand();
				// checkInitialized returning false ends the command with -4.
				if (!param.checkInitialized())
					return -4;
				else {
					param2 = machine.peekOperand();
					if (!param2.isReturnFrame())
						i = 1;
					else {
						// After the frame is consumed, the returned value is pushed back onto the
						// operand stack, so it stays there once the frame is gone.
						machine.readOperand().getFlags();
						machine.pushOperand(param);
					}
				}
			} else
				i = 1;
			if (i != 0) {
				// An end-of-statement here gives ERR_RETURNNOGOSUB; any other operand gives a
				// syntax error that names the operand found after the return.
				if (machine.peekOperand().isEos())
					machine.setError(R.string.ERR_RETURNNOGOSUB);
				else
					machine.setErrorDetail(R.string.error_syntax_expecting_eol, machine.parser.foundOperon(machine.peekOperand()) + " " + machine.getResourceString(R.string.FOLLOWING_RETURN));

				return -4;
			}
		}

		return -1;
	}

}
