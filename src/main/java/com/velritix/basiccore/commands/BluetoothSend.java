/*
 * Writes an evaluated string to a channel with write after checking the 1-based channel number.
 * Here a channel counts as open when getChannel returns non-null, not through isChannelOpen. The
 * channel and text are kept in instance fields that each call overwrites.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BluetoothSend extends Opcode {

    /**
     * These fields are overwritten on each getFlags call, including during a dry run.
     */
    private String text;
    private int channel;

    public BluetoothSend(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        // Channel numbers 1 to 10 become indices 0 to 9.
        channel =  machine.evaluateInt() - 1;

        if (channel < 0 || channel >= 10) {
            machine.setError(R.string.ERR_BTINVALIDCHANNEL);
            return -4;
        }
        if (machine.getChannel(channel) == null) {
            machine.setError(R.string.ERR_BTNOTOPEN);
            return -4;
        }
        machine.expectChar(',');
        text = machine.evaluateString();

        if (!machine.isDryRun()) {
            machine.getChannel(channel).write(text);
        }

        return -2;
    }
}
