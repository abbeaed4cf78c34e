/*
 * Sends a string to a USB serial port with the port's plain write call, on the calling thread and
 * without waiting for a worker.
 */
package com.velritix.basiccore.commands;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class UsbSetStringCommand extends Opcode {
	public UsbSetStringCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
        if (Build.VERSION.SDK_INT < 12) {  
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return -4;
		}

		// <index>, in$
		machine.consume(10164);

		// Numbers 1 to 10 select slots 0 to 9, and 0 or 11 is rejected before the string is
		// parsed.
		final int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return -4;
		}

		machine.consume(',');
		final String value = machine.readString();

		if (!machine.hasError()) {
			// Write a string to the specified USB serial connection
			machine.getPort(index).write(value);
		}

		
		return -2;
	}

}
