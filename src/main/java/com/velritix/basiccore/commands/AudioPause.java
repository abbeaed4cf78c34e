/*
 * Pauses one of 32 audio channels, chosen by a 1-based number from the statement. The number is
 * validated in check-only mode too, but the pause only happens when actually running.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class AudioPause extends Opcode {

    public AudioPause(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        // The number is 1-based, so channel 1 maps to index 0 and channel 32 to index 31; an input
        // of 0 or 33 becomes -1 or 32 and is rejected below.
        int channel = machine.readNumber() - 1;
        if (channel < 0 || channel >= 32) {
            machine.setError(R.string.ERR_INVALIDAUDIOCHANNEL);
            return -4;
        }

        if (machine.isCheckOnly())
            return -2;

        // Any exception from pausing is swallowed, so the statement still returns -2.
        try {
            machine.audioChannel(channel).pause();
        } catch (Exception ignore) {
        }
        return -2;
    }
}
