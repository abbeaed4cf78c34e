/*
 * Takes no arguments, changes no state and always returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class NoOp2 extends Opcode {

    public NoOp2(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        return -2;
    }
}
