package com.velritix.basiccore.function.array;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.UsbSerialPort;
import com.velritix.basiccore.value.StringArray;

// UsbGetDevices$(): the names of the attached USB devices
public class UsbDeviceList extends ArrayFunction {
	public UsbDeviceList(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		machine.expect(41);
		if (machine.hasFailed()) return null;
		String[] devices = UsbSerialPort.listDevices();
		if (devices == null) {
			int[] dims = {1};
			return new StringArray(false, dims, machine);
		}
		int[] dims = {devices.length};
		StringArray list = new StringArray(false, dims, machine);
		for (int i = 0; i < devices.length; i++) list.setAt(i, devices[i]);
		return list;
	}
}
