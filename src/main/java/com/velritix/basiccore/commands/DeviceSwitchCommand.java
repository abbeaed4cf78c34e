package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// Sensors On|Off (listens to the sensors) and GPS On|Off (location updates)
public class DeviceSwitchCommand extends Opcode {
	private final boolean gps;

	public DeviceSwitchCommand(Interpreter parent, boolean gps) {
		super(parent);
		this.gps = gps;
	}

	@Override
	public int getFlags() {
		boolean on = machine.peekBoolean();
		if (machine.hasError())
			return -4;
		if (gps)
			machine.sensors().setGpsActive(on);
		else
			machine.sensors().setActive(on);
		return -2;
	}
}
