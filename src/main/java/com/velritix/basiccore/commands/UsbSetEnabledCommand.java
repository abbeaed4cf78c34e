/*
 * Sets or clears the RTS line of a USB serial port from a Boolean argument. This happens
 * synchronously, and the command returns -2 after the call.
 */
package com.velritix.basiccore.commands;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class UsbSetEnabledCommand extends Opcode {
	public UsbSetEnabledCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
        if (Build.VERSION.SDK_INT < 12) {  
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return -4;
		}

		// <index>, <value>
		machine.consume(10179);

		// Port 1 maps to slot 0, and values outside 1 to 10 are reported as invalid connection
		// numbers.
		final int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return -4;
		}

		machine.consume(',');
		final boolean value = machine.readBoolean();

		if (!machine.hasError()) {
			// Set the RTS flag on the specified USB serial connection
			machine.getPort(index).setRts(value);
		}

		return -2;

	}

}
