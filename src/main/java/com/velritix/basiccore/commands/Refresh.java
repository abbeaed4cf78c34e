/*
 * Calls refreshScreen only when not in check-only mode; both paths return -2 and no arguments are
 * read.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class Refresh extends Opcode {

    public Refresh(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (machine.isCheckOnly())
            return -2;
        machine.refreshScreen();
        return -2;
    }
}
