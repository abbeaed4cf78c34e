/*
 * Takes a channel number from 1 to 10 and calls closeBluetooth on the matching index from 0 to 9.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SelectBluetoothChannelCommand extends Opcode {
	public SelectBluetoothChannelCommand (Interpreter m) { super(m); }
	@Override
	public int getFlags () {

		int channel = machine.evalInt() - 1;
		if (channel < 0 || channel >= 10) {
			machine.setError(R.string.ERR_BTINVALIDCHANNEL);
			return -4;
		}

		// The channel is closed only when evaluating the channel number left no error.
		if (!machine.hasError())
			machine.closeBluetooth(channel);

		return -2;
	}

}
