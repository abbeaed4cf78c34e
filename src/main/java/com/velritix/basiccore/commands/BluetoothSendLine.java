/*
 * Writes an evaluated string to an open channel with writeUtf8. It first checks that the 1-based
 * channel number maps to 0 to 9 and that the channel is open.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BluetoothSendLine extends Opcode {

    public BluetoothSendLine(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        // For example, channel 10 gives index 9, and channel 11 gives 10, which is rejected.
        final int channel = (int) (machine.evaluateInt() - 1);

        if (channel < 0 || channel >= 10) {
            machine.setError(R.string.ERR_BTINVALIDCHANNEL);
            return -4;
        }
        if (!machine.isChannelOpen(channel)) {
            machine.setError(R.string.ERR_BTNOTOPEN);
            return -4;
        }
        machine.expectChar(',');
        final String text = machine.evaluateString();

        // The arguments are still evaluated in a dry run, but only a normal run writes.
        if (!machine.isDryRun()) {
            machine.getChannel(channel).writeUtf8(text);
        }

        return -2;
    }
}
