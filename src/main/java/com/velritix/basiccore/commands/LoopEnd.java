/*
 * Returns -1 when the peeked condition holds; otherwise it calls skipStatements and returns -2, so
 * the condition alone picks the result.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class LoopEnd extends Opcode {

    public LoopEnd(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (machine.peekBoolean())
            return -1;
        machine.skipStatements();
        return -2;
    }
}
