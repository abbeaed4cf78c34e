/*
 * Closes one of ten USB serial ports on a worker thread, which calls finish once close returns so
 * the interpreter can continue.
 */
package com.velritix.basiccore.commands;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class UsbCloseCommand extends Opcode {
	public UsbCloseCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
        if (Build.VERSION.SDK_INT < 12) {  
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return -4;
		}

		// <index>
		machine.consume(10160);

		// The 1-based port number becomes a slot from 0 to 9, so 1 gives slot 0.
		final int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return -4;
		}

		// A parse error returns -2 without starting the worker.
		if (machine.hasError()) {
			return -2;
		}

		final Interpreter interp = machine;

		Thread t = new Thread(new Runnable() {
			public void run() {
				interp.getPort(index).close();
				interp.finish();
			}
		});
		t.start();
		// Execution resumes when the worker calls finish()
		return -3;
		
	}

}
