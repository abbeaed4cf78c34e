/*
 * Returns the name of the machine's active session provider, or an empty string when there is
 * none, as a string function.
 */
package com.velritix.basiccore.function.string;

import android.location.LocationProvider;

import com.velritix.basiccore.Utility.Interpreter;

public class ActiveSessionName extends StringFunction {

	public ActiveSessionName(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		// The function takes no arguments, so an empty pair of parentheses is consumed before the
		// lookup.
		machine.expect('(');
		machine.expect(')');
		LocationProvider provider = machine.activeSession();
		return provider == null ? "" : provider.getName();
	}

}
