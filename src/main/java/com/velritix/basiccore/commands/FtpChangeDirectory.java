/*
 * Reads a session number and a path, then changes directory on that session in a new thread that
 * calls signalDone when finished, returning -3 right after starting it.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FtpChangeDirectory extends Opcode {

	public FtpChangeDirectory(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		// Session numbers are 1-based: 1 maps to index 0, 10 to index 9, and 11 is rejected.
		final int index = machine.readInt() - 1;
		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
			return -4;
		}
				
		machine.expect(44);
		final String path = machine.readString();
		
		if (!machine.hasError()) {
			final Interpreter interp = machine;
			
			new Thread(new Runnable() {
				public void run() {
					interp.getSession(index).changeDirectory(path);
					interp.signalDone();
				}
			}).start();
			return -3;
		}			
		return -4;
	}
}
