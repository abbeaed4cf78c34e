/*
 * Vibrates the device for a given number of milliseconds, accepting 1 to 10000, so 0 or 10001 is
 * reported as invalid.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class VibrateCommand extends Opcode {
	public VibrateCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		// <millisecs>
		long msecs = machine.readLong();

		if (msecs < 1 || msecs > 10000) {
			machine.reportError(R.string.ERR_INVALIDVIBRATETIME);
			return -4;
		}

		machine.vibrate(msecs);
		return -2;
	}
}
