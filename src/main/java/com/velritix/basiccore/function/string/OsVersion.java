/*
 * Takes an empty argument list and returns the device's Android release version string from the
 * platform build information.
 */
package com.velritix.basiccore.function.string;

import android.os.Build;

import com.velritix.basiccore.Utility.Interpreter;

public class OsVersion extends StringFunction {
	public OsVersion(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		machine.expect(')');
		return Build.VERSION.RELEASE;
	}
}
