/*
 * Returns the takeError() text of USB connection 1 to 10, given as a 1-based number, on platform
 * level 12 or above.
 */
package com.velritix.basiccore.function.string;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class UsbConnectionName extends StringFunction {

	public UsbConnectionName(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		// The level check runs before any parsing, and the range check before the closing
		// parenthesis; each reports its own error and returns an empty string.
		if (Build.VERSION.SDK_INT < 12) {
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return "";
		}
		machine.expect('(');
		int chan = machine.readInt() - 1;
		if (chan < 0 || chan >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return "";
		}
		machine.expect(')');
		return machine.usbPort(chan).takeError();
	}

}
