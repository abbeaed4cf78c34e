/*
 * Reads a session number, address, port, login, password and an optional timeout, then connects
 * that session on a new thread that calls signalDone afterwards. The command returns -3 as soon as
 * the thread starts.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FtpConnect extends Opcode{

	public FtpConnect(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		final int index = machine.readInt() - 1;
		// A 1-based session number from 1 to 10 becomes index 0 to 9.
		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
			return -4;
		}
		
		if(machine.hasError()) {
			return -4;
		}
		
		machine.expect(44);
		final String address = machine.readString();		
		machine.expect(44);
		final int port = machine.readInt();
		machine.expect(44);
		final String login = machine.readString();
		machine.expect(44);
		final String password = machine.readString();
		
		// The timeout stays at 10000 unless another argument follows token 44.
		int timeout = 10000;
		if(machine.peekToken() == 44) {
			machine.expect(44);
			timeout = machine.readInt();
		}

		if (!machine.hasError()) {
			// Copied into a final local so the anonymous Runnable can capture it.
			final int finalTimeout = timeout;
			final Interpreter interp = machine;
			
			new Thread(new Runnable() {
				public void run() {
					interp.getSession(index).connect(address, port, login, password, finalTimeout);
					interp.signalDone();
				}
			}).start();
			
			return -3;
		}
		return -4;
	}	
}
