/*
 * Returns a Bluetooth address: the local adapter's for channel 0, or the connected device's for
 * channels 1 to 10.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.BluetoothService;
import com.velritix.basiccore.Utility.Interpreter;

public class BluetoothConnectionName extends StringFunction {

	public BluetoothConnectionName(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		int channelNbr = machine.readInt() - 1;
		// The lower bound is -1 so that argument 0 survives the 1-based shift and selects the
		// local adapter, while 1 to 10 select slots 0 to 9.
		if (channelNbr < -1 || channelNbr >= 10) {
			machine.reportError(R.string.ERR_BTINVALIDCHANNEL1);
			return "";
		}
		machine.expect(')');
		if (machine.hasError())
			return "";
		// The adapter check comes first, so even channel 0 returns "No Bluetooth Adapter" when
		// there is none.
		if (!machine.hasBluetooth())
			return "No Bluetooth Adapter";
		if (channelNbr == -1)
			return BluetoothService.getLocalAddress();
		if (!machine.isChannelOpen(channelNbr))
			return "Not Connected";
		return machine.bluetoothService(channelNbr).getDeviceAddress();
	}

}
