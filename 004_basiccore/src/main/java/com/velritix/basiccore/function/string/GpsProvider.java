package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;

// GetGpsProvider$(): the provider of the last location fix
public class GpsProvider extends StringFunction {
	public GpsProvider(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		machine.expect(')');
		return machine.sensors().gpsProvider();
	}
}
