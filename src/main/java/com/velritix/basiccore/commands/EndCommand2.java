/*
 * Tells the interpreter to end and returns -1, a code distinct from the -2 that the other commands
 * return.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class EndCommand2 extends Opcode {

    public EndCommand2(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        machine.end();
        return -1;
    }
}
