/*
 * Asks the system to make the device discoverable over Bluetooth for a given number of seconds. It
 * first checks that Bluetooth is available and that the duration is in range. During a syntax
 * check it parses and validates the statement but starts nothing.
 */
package com.velritix.basiccore.commands;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BluetoothDiscoverable extends Opcode {

	public BluetoothDiscoverable(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		if (!machine.isBluetoothAvailable()) {
			machine.error(R.string.ERR_BTNOTAVAILABLE);
			return -4;
		}
		machine.expect(10066);
		final int secs = machine.evalInt();
		// Both bounds are inclusive, so 0 and 300 pass while 301 is reported.
		if (secs < 0 || secs > 300) {
			machine.error(R.string.ERR_BTBADDISCODURATION);
			return -4;
		}
		if (machine.isSyntaxCheck()) return -2;
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, secs);
		machine.getActivity().startActivity(intent);
		return -2;
	}
}
