/*
 * Implements a statement that takes a one-based audio channel number from 1 to 32, converts it to
 * a zero-based index and stops the media on that channel.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class AudioChannelCommand extends Opcode {

	public AudioChannelCommand(Interpreter parent) {
		super(parent);
	}

	
	@Override
	public int getFlags() {
		int channum = machine.evalInteger() - 1;

		if (channum < 0  ||  channum >= 32) {
			machine.setError(R.string.ERR_INVALIDAUDIOCHANNEL);
			return -4;
		}
		if (!machine.hasError()) machine.stopMedia(channum);
		return -2;
	}

}
