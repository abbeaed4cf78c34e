/*
 * Returns the name of the first USB device that UsbSerialPort lists, on platform level 12 or
 * above.
 */
package com.velritix.basiccore.function.string;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.UsbSerialPort;

public class SystemStringProvider extends StringFunction {

	public SystemStringProvider(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		// Below level 12 the error is reported and null is returned before the empty parentheses
		// are parsed.
		if (Build.VERSION.SDK_INT < 12) {
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return null;
		}
		machine.expect('(');
		machine.expect(')');
		return UsbSerialPort.firstDeviceName();
	}

}
