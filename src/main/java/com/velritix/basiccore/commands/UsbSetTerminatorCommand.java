/*
 * Sends a string to a USB serial port with writeLine rather than writeLineUtf8, directly on the
 * calling thread.
 */
package com.velritix.basiccore.commands;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class UsbSetTerminatorCommand extends Opcode {
	public UsbSetTerminatorCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
        if (Build.VERSION.SDK_INT < 12) {  
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return -4;
		}

		// <index>, in$
		machine.consume(10165);

		final int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return -4;
		}

		machine.consume(',');
		// The write happens only if the port number and string parsed with no error, and the
		// command returns -2 in both cases.
		final String value = machine.readString();

		if (!machine.hasError()) {
			// Write the string as a line to the specified USB serial connection

			machine.getPort(index).writeLine(value);
		}

		return -2;
	}

}
