/*
 * Sends a string through the connection's send method on a separate thread, then resumes the
 * interpreter. It calls send rather than sendLine or sendBytes.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TcpSendString extends Opcode {

	public TcpSendString(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		final int index = machine.evalInt() - 1;
		if (index < 0 || index >= 100) {
			machine.error(R.string.ERR_TCPINVALIDCONNECTIONNUMBER);
			return -4;
		}
		machine.expect(44);
		final String text = machine.evalString();
		final Interpreter owner = machine;
		// Both arguments are evaluated before this check, so a syntax check still consumes them.
		if (machine.isSyntaxCheck()) return -4;
		new Thread(new Runnable() {
			@Override
			public void run() {
				owner.getTcpConnection(index).send(text);
				owner.resume();
			}
		}).start();
		return -3;
	}
}
