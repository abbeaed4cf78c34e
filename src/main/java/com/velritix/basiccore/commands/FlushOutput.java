/*
 * Flushes interpreter output with flushOutput and returns -2. It takes no arguments and also runs
 * during a dry run.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FlushOutput extends Opcode {

    public FlushOutput(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        machine.flushOutput();
        return -2;
    }
}
