/*
 * Lists paired Bluetooth devices as strings of the form name, delimiter, address. The delimiter is
 * a comma unless a one-character string argument is given. Availability is checked before any
 * token is read. With no paired devices, the result is a one-element array holding "none".
 */
package com.velritix.basiccore.function.array;

import android.bluetooth.BluetoothDevice;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.BluetoothService;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

import java.util.Set;

public class BluetoothDeviceList extends ArrayFunction {
	public BluetoothDeviceList(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		if  (!machine.isBluetoothAvailable())
		{
			machine.reportError(R.string.ERR_BTNOTAVAILABLE);
			return null;
		}
		// Token 45010 must come before the argument list.
		machine.expect(45010);
		machine.expect(40);
		char delim=',';
		if (machine.peekToken() != 41)	{
			String delims = machine.stringExpression();
			// Only a single-character delimiter is accepted, so ";" passes but "" and "::" are
			// reported.
			if (delims.length()!=1) {
				machine.reportError(R.string.ERR_INVALIDITEMDELIMITER);
				return null;
			}
			if (delims.length()>0) delim = delims.charAt(0); 
		}		
		machine.expect(41);
		if (machine.hasFailed()) return null;
		Set<BluetoothDevice> devices = BluetoothService.getPairedDevices();
		// A null device set from BluetoothService is reported the same way as an unavailable
		// adapter.
		if (devices==null)
		{
			machine.reportError(R.string.ERR_BTNOTAVAILABLE);
			return null;
		}
		int ItemCount = devices.size();	
		if (ItemCount>0)
		{
			int[] dims={ItemCount};
			StringArray sol = new StringArray(false,dims,machine);
			int i = 0;
	    	// Slots are filled in the set's iteration order; a device named Pad with address A and
	    	// delimiter ';' gives "Pad;A".
	    	for(BluetoothDevice bt : devices) sol.setAt(i++,bt.getName()+delim+bt.getAddress());
	    	return sol;
		}
		else
		{
			int[] dims={1};
			StringArray sol = new StringArray(false,dims,machine);
			sol.setAt(0,"none");
			return sol;
		}
	}

}
