/*
 * Moves one of the 32 audio players to a position given as a number.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SeekAudioCommand extends Opcode {
	public SeekAudioCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		int i, atPos;

		i = machine.evalInt() - 1;
		if (i < 0 || i >= 32) {
			machine.setError(R.string.ERR_INVALIDAUDIOCHANNEL);
			return -4;
		}

		machine.expect(',');

		// The position is evaluated as a double and cast to int, which truncates toward zero:
		// 1500.9 becomes 1500.
		atPos = (int) machine.evalDouble();

		if (!machine.hasError()) {
			// Exceptions from getAudioPlayer or seekTo are dropped without raising an interpreter
			// error.
			try {
				machine.getAudioPlayer(i).seekTo(atPos);
			} catch (Exception e) {
			}
		}

		return -2;
	}

}
