/*
 * Reads up to a given number of characters from an open channel with readChars into a string
 * variable on a separate thread. The count is an optional argument after the variable and defaults
 * to 16384. After validation, getFlags returns -3 once the thread starts, and the thread stores
 * the text before calling finishAsync.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class BluetoothReadBytes extends Opcode {

    public BluetoothReadBytes(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        // Channel numbers 1 to 10 map to indices 0 to 9.
        final int channel = machine.evaluateInt() - 1;

        if (channel < 0 || channel >= 10) {
            machine.setError(R.string.ERR_BTINVALIDCHANNEL);
            return -4;
        }
        if (!machine.isChannelOpen(channel)) {
            machine.setError(R.string.ERR_BTNOTOPEN);
            return -4;
        }
        machine.expectChar(',');
        final Variable target = machine.evaluateVariable(true);
        // The method returns -4 here without setting an error of its own.
        if (target == null) {
            return -4;
        }
        // The target must be a single, non-constant string variable, because the read thread
        // writes it with setString.
        if (!target.isString()) {
            machine.setError(R.string.ERR_TYPEMISMATCH);
            return -4;
        }
        if (target.isConstant()) {
            machine.setError(R.string.ERR_CONSTANT_VARIABLE);
            return -4;
        }
        if (target.isWholeArray()) {
            machine.setError(R.string.ERR_ARRAYNOTALLOWED);
            return -4;
        }

        // This size is used when no comma follows the variable.
        int size = 16384;
        // 44 is the ',' character code, so a comma here means a read size follows.
        if (machine.peekChar() == 44) { // Optional read size.
            machine.expectChar(',');
            size = (int) machine.evaluateInt();
        }

        if (!machine.isDryRun()) {
            final Interpreter interpreter = machine;
            // size may be reassigned above, so it is not effectively final, and this final copy
            // lets the Runnable capture it.
            final int finalSize = size;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    target.setString(interpreter.getChannel(channel).readChars(finalSize));
                    // finishAsync comes after setString, so the result is stored before the
                    // interpreter resumes.
                    interpreter.finishAsync();
                }
            }).start();
            return -3;
        }

        return -4;
    }

}
