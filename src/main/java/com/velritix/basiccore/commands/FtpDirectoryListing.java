/*
 * Lists the entries of a remote path that match a pattern into a string-array variable. The target
 * is checked on the calling thread: it must be non-null, non-constant and have opcode 1005. The
 * listing then runs on a background thread, which assigns the result and calls signalDone, while
 * the command returns -3 at once.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringArray;
import com.velritix.basiccore.value.Variable;

public class FtpDirectoryListing extends Opcode {
	
	public FtpDirectoryListing(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		// A 1-based session number from 1 to 10 becomes index 0 to 9.
		final int index = machine.readInt() - 1;
		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
			return -4;
		}

		machine.expect(44);
		final String path = machine.readString();
		machine.expect(44);
		final String pattern = machine.readString();
		machine.expect(44);
		final Variable target = machine.readVariable(true);
		
		if (target == null) {
			return -4;
		}
		else if(target.isConstant()) {
			machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		else if (target.getOpcode() != 1005) {
			machine.reportError(R.string.ERR_TYPEMISMATCHEXPECTINGSTRINGARRAY);
			return -4;
		}		
		
		if (!machine.hasError()) {
			final Interpreter interp = machine;

			new Thread(new Runnable() {
				public void run() {
					String[] list = interp.getSession(index).listDirectory(path, pattern);
					int[] dimensions = new int[1];				
					// A null or empty listing still assigns a one-element array, so the target
					// holds an array after the call. A listing of 4 names yields a size-4 array
					// filled by setStringArray.
					if(list == null) {
						dimensions[0] = 1;
						target.assign(new StringArray(false, dimensions, interp));
					}
					else if(list.length < 1) {
						dimensions[0] = 1;
						target.assign(new StringArray(false, dimensions, interp));
					}
					else {
						dimensions[0] = list.length;
						target.assign(new StringArray(false, dimensions, interp));
						target.asVariableRef().setStringArray(list);
					}
					interp.signalDone();
				}
			}).start();
			return -3;
		}			
		return -4;
	}
}
