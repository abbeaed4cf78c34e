/*
 * Reads a line from one of ten USB serial ports into a string variable on a background thread.
 * Arguments are checked on the calling thread. The worker stores readLine's result in the variable
 * and calls finish, while the command returns -3 at once.
 */
package com.velritix.basiccore.commands;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class UsbAvailableCommand extends Opcode {
	public UsbAvailableCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
        // USB calls here need API level 12, and older devices get an error before any parsing.
        if (Build.VERSION.SDK_INT < 12) {  
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return -4;
		}

		// <index>, variable
		machine.consume(10162);

		final int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return -4;
		}

		machine.consume(',');
		final Variable target = machine.readVariable(true);

		if (target == null)
			return -4;

		// The target must be a single, writable string variable, and each failed check reports its
		// own error.
		if (!target.isString()) {
			machine.reportError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}

		if (target.isConstant()) {
			machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		
		if (target.isWholeArray()) {
			machine.reportError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}

		if (machine.hasError()) {
			return -4;
		}

		// This is copied to a final local so the anonymous Runnable can use it.
		final Interpreter interp = machine;

		Thread t = new Thread(new Runnable() {
			public void run() {

				target.setString(interp.getPort(index).readLine());
				interp.finish();
			
			}
		});
		t.start();
		// Execution resumes when the worker calls finish()
		return -3;
	}

}
