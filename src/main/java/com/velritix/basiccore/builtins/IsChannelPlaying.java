/*
 * Returns 1 when the channel's player is playing or the machine marks the channel busy, else 0.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class IsChannelPlaying extends NumericFunction {
	public IsChannelPlaying(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		int channelId = machine.evalInt() - 1;
		// Channels 1..32 map to indices 0..31. Others report an error and return -4 before token
		// 41 is read.
		if (channelId < 0 || channelId >= 32) {
			machine.error(R.string.ERR_INVALIDAUDIOCHANNEL);
			return -4;
		}
		machine.expect(41);
		if (!machine.hasError()) {
			// An exception from the player lookup or from either query is swallowed and gives 0.
			try {
				if (machine.getPlayer(channelId).isPlaying()||machine.isChannelBusy(channelId))
					return 1;
			} catch (Exception e) {
			}
		}
		return 0;
	}
}
