/*
 * Takes a one-based connection number from 1 to 100. On a background thread it calls closeSocket
 * for that zero-based slot and then resumes the interpreter, and it returns -3 once the thread is
 * started.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TcpAcceptCommand extends Opcode {

	public TcpAcceptCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		// The final copies let the anonymous Runnable capture the interpreter and the slot.
		final Interpreter interp = machine;
		final int connum = machine.evalInteger () - 1;

		if (connum < 0 || connum >= 100) {
			machine.setError(R.string.ERR_TCPINVALIDCONNECTIONNUMBER);
			return -4;
		}
		if (!machine.hasError()) {
			Thread thread = new Thread (new Runnable() {
				@Override
				public void run(){
					interp.closeSocket(connum);
					interp.resume();
				}
			});
			thread.start ();
			return -3;
		}

		return -4;
	}

}
