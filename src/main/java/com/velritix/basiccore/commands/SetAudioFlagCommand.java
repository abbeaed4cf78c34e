/*
 * Sets a boolean flag on one of the 32 audio channels, which the program numbers from 1 to 32.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetAudioFlagCommand extends Opcode {
	public SetAudioFlagCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		int i;

		i = machine.evalInt() - 1;
		if (i < 0 || i >= 32) {
			machine.setError(R.string.ERR_INVALIDAUDIOCHANNEL);
			return -4;
		}

		machine.expect(',');

		// The boolean is evaluated inside this guard, so the second argument is not evaluated at
		// all when an error is already pending.
		if (!machine.hasError())
			machine.setAudioFlag(i, machine.evalBoolean());

		return -2;
	}

}
