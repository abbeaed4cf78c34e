/*
 * Returns the last reply text of FTP session 1 to 10, given as a 1-based number and mapped to
 * slots 0 to 9.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class FtpSessionStatus extends StringFunction {

	public FtpSessionStatus(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		int index = machine.readInt() - 1;
		// Numbers outside 1 to 10 report ERR_FTPINVALIDSESSIONNUMBER and return an empty string
		// before the closing parenthesis is read.
		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
			return "";
		}
		machine.expect(')');
		return machine.ftpSession(index).getReply();
	}
}
