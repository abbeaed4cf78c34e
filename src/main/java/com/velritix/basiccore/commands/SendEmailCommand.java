/*
 * Evaluates six comma-separated strings and passes them to sendEmail, whose return value becomes
 * the command's result.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SendEmailCommand extends Opcode {
	public SendEmailCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		String username, password, fromName, toName, subject, message;

		username = machine.evalString();

		machine.expect(',');

		password = machine.evalString();

		machine.expect(',');

		fromName = machine.evalString();

		machine.expect(',');

		toName = machine.evalString();

		machine.expect(',');

		subject = machine.evalString();

		machine.expect(',');

		message = machine.evalString();

		// This error is raised only when username, password and sender are all empty; if any one
		// of them is filled in, the check passes.
		if (username.length() < 1 && password.length() < 1 && fromName.length() < 1) {
			machine.setError(R.string.ERR_NOEMAILADDRESS);
			return -4;
		}

		if (!machine.hasError())
			return machine.sendEmail(username, password, fromName, toName, subject, message);

		return -2;
	}

}
