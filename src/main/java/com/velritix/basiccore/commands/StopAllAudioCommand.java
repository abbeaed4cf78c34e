/*
 * Takes no arguments and calls stopMediaVideo, but only when no interpreter error is pending.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class StopAllAudioCommand extends Opcode {
	public StopAllAudioCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		if (!machine.hasError())
			machine.stopMediaVideo();

		return -2;
	}

}
