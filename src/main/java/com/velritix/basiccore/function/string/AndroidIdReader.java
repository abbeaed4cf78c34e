/*
 * Consumes an empty argument list and returns the platform's secure ANDROID_ID setting for the
 * interpreter's context.
 */
package com.velritix.basiccore.function.string;

import android.provider.Settings;

import com.velritix.basiccore.Utility.Interpreter;

public class AndroidIdReader extends StringFunction {

	public AndroidIdReader(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		machine.expect(')');
		String id = Settings.Secure.getString(machine.context().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Settings.Secure.getString can yield null when the setting is absent, so that case
		// becomes an empty string.
		return id != null ? id : "";
	}

}
