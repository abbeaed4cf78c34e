/*
 * Returns whatever data is currently available on an open Bluetooth channel, given as a 1-based
 * number from 1 to 10.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class BluetoothStatus extends StringFunction {

	public BluetoothStatus(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		int channelNbr = machine.readInt() - 1;
		if (channelNbr < 0 || channelNbr >= 10) {
			machine.reportError(R.string.ERR_BTINVALIDCHANNEL);
			return "";
		}
		machine.expect(')');
		if (machine.hasError())
			return "";
		// Unlike the name and address functions, a closed channel is a reported ERR_BTNOTOPEN
		// error rather than a text result, and no adapter check is made first.
		if (!machine.isChannelOpen(channelNbr)) {
			machine.reportError(R.string.ERR_BTNOTOPEN);
			return "";
		}
		return machine.bluetoothService(channelNbr).readAvailable();
	}

}
