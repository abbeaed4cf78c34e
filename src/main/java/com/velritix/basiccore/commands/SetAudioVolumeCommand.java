/*
 * Sets the left and right volume of an audio channel. Each level, from 0 to 1, is passed through
 * volumeCurve before it reaches the player.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetAudioVolumeCommand extends Opcode {
	public SetAudioVolumeCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		int i;

		i = machine.evalInt() - 1;
		if (i < 0 || i >= 32) {
			machine.setError(R.string.ERR_INVALIDAUDIOCHANNEL);
			return -4;
		}

		machine.expect(',');

		float deltaLeft = (float) machine.evalDouble();
		// Each level is range-checked before the curve is applied; 1.2 or -0.1 sets
		// ERR_INVALIDVOLUME.
		if (deltaLeft < 0 || deltaLeft > 1) {
			machine.setError(R.string.ERR_INVALIDVOLUME);
			return -4;
		}

		float left = volumeCurve(deltaLeft);

		machine.expect(',');

		float deltaRight = (float) machine.evalDouble();
		if (deltaRight < 0 || deltaRight > 1) {
			machine.setError(R.string.ERR_INVALIDVOLUME);
			return -4;
		}

		float right = volumeCurve(deltaRight);

		if (!machine.hasError()) {
			machine.getAudioPlayer(i).setVolume(left, right);
		}

		return -2;
	}

	private static final float logScale = (float)Math.log10(4444.4443359375);

	/**
	 * Input 0 returns exactly 0; otherwise the result is 0.000225 multiplied by 10 raised to
	 * logScale times f. Traced: f = 1 gives about 1.0, and f = 0.5 gives about 0.015.
	 */
	public static float volumeCurve(float f) {
		return f == 0f ? 0 : (float)(0.000225f * Math.pow(10f, logScale * f));
		}

}
