/*
 * Sends text over one of ten Bluetooth channels. It parses a 1-based channel number, an optional
 * timeout and optional text, then sets the text and timeout on that channel's object and calls
 * send.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BtSendCommand extends Opcode {
	public BtSendCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		// Fails before any argument is parsed when Bluetooth is absent.
		if (!machine.isBluetoothAvailable()) {
			machine.reportError(R.string.ERR_BTNOTAVAILABLE);
			return -4;
		}

		// <index>[, timeout][, sendString$]
		machine.consume(10068);

		int index = machine.readInt() - 1;
		// This default is kept unless a second argument follows the channel number.
		int timeout = 10000;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_BTINVALIDCHANNEL);
			return -4;
		}

		if (machine.peekToken() == ',') {
			machine.consume(',');
			timeout = machine.readInt();
		}

		if (machine.hasError())
			return -2;

		if (machine.peekToken() == ',') {
			machine.consume(',');
			machine.getBluetooth(index).setText(machine.readString());
		}

		if (!machine.hasError()) {
			machine.getBluetooth(index).setTimeout(timeout);
			machine.getBluetooth(index).send();
		}

		return -2;
	}

}
