/*
 * Returns the host of a numbered TCP connection; the one-based number must be from 1 to 100, or an
 * error is raised and an empty string returned.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class TcpHost extends StringFunction {
	public TcpHost(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		int n =  machine.readInt()-1;
		if(n<0 || n>=100) {
			machine.error(R.string.ERR_TCPINVALIDCONNECTIONNUMBER);
            return "";
		}
		machine.expect(')');
		return machine.connection(n).getHost();
	}
}
