/*
 * Waits in a form chosen by the next token. With nothing after it, it waits for a touch. It can
 * also wait for a tap on buttons labelled from a variable, with a result variable, or for one
 * button labelled by a string expression, or for a number of milliseconds.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringOperon;
import com.velritix.basiccore.value.Variable;

public class WaitCommand extends Opcode {
	/**
	 * This single reusable label variable starts with the Continue resource text, and its string
	 * is replaced on each string-form wait.
	 */
	private Variable continueButton;

	public WaitCommand(Interpreter parent) {
		super(parent);
		continueButton = new Variable(new StringOperon(false, machine
				.getResourceString(R.string.CONTINUE), machine), machine);
	}

	@Override
	public int getFlags() {
		Variable btnText, result;

		if (machine.peekOperand().isEos()) {
			// If there's no parameter, then wait for touch only

			machine.waitFor(null, null);
			return -3;
		} else if (machine.peekToken() == 1007) {
			// Wait with an on-screen button(s)

			btnText = machine.readVariable(true);
			if (btnText == null)
				return -4;

			// More than one dimension, or more than 10 labels in the first, is rejected, so a
			// sizeOf(0) of 11 fails.
			if (btnText.count() > 1 || btnText.sizeOf(0) > 10) {
				machine.reportError(R.string.ERR_WAITBUTTONTEXTBAD);
				return -4;
			}

			machine.consume(',');
			result = machine.readVariable(true);
			if (result == null)
				return -4;

			// The result variable must be numeric (double) or string.
			if (!result.isDouble() && !result.isString()) {
				machine.reportError(R.string.ERR_TYPEMISMATCH);
				return -4;
			}

			machine.waitFor(btnText, result);
		} else if (KeywordIndex.isStringOpcode(machine.peekToken())) {
			// Wait with just one on-screen "Continue" button

			continueButton.setString(machine.readString());
			machine.waitFor(continueButton, null);
		} else {
			// Normal wait with just a time value

			long msecs = machine.readInt();
			if (msecs < 1) {
				machine.reportError(R.string.ERR_WAITDELAYBAD);
				return -4;
			}

			if (!machine.hasError())
				machine.sleep(msecs);
		}

		return -3;
	}
}
