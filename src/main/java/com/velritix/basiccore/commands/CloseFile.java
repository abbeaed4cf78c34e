/*
 * Closes file channel 1 to 10 (index 0 to 9) through closeChannel, and skips the close during a
 * dry run.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class CloseFile extends Opcode {

    public CloseFile(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        int fchan;

        // Subtracting 1 maps file numbers 1 to 10 to indices 0 to 9.
        fchan = (int) (machine.evaluateInt() - 1);
        if ((fchan < 0) || (fchan >= 10)) {
            machine.setError(R.string.ERR_INVALIDFILENUMBER);
            return -4;
        }

        if (!machine.isDryRun()) {
            // A true result from closeChannel is treated as failure and returns -4 without setting
            // an error here.
            if (machine.closeChannel(fchan)) {
                return -4;
            }
        }
        return -2;
    }
}
