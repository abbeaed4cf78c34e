/*
 * Reads one line from a numbered TCP connection into a writable, non-array string variable. The
 * read runs on its own thread, which stores the result and then resumes the interpreter.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class TcpReadLine extends Opcode {

	public TcpReadLine(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		// The connection number minus one must fall between 0 and 99.
		final int index = machine.evalInt() - 1;
		if (index < 0 || index >= 100) {
			machine.error(R.string.ERR_TCPINVALIDCONNECTIONNUMBER);
			return -4;
		}
		machine.expect(44);
		final Variable variable = machine.parseVariable(true);
		if (variable == null) return -4;
		if (!variable.isString()) {
			machine.error(R.string.ERR_TYPEMISMATCH);
			return -4;
		}
		if (variable.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (variable.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		// The thread uses this captured local, and getFlags returns -3 at once while the read may
		// still block.
		final Interpreter owner = machine;
		if (machine.isSyntaxCheck()) return -4;
		new Thread(new Runnable() {
			@Override
			public void run() {
				variable.setString(owner.getTcpConnection(index).readLine());
				owner.resume();
			}
		}).start();
		return -3;
	}
}
