/*
 * Reads a line number and then peeks a condition. When the condition holds it returns -2;
 * otherwise it jumps to that line and returns -2 or -1 depending on the first statement there.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ForBegin extends Opcode {

    /**
     * Holds the most recently read line number, which stays on the instance after the call
     * returns.
     */
    int savedValue;

    public ForBegin(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        savedValue = machine.readNumber();
        if (machine.peekBoolean())
            return -2;
        machine.jumpToLine(savedValue);
        if (machine.getFirstStatement().getOpcode() == 10017) {
            return -2;
        }
        // Reached only when the first statement at the target does not carry opcode 10017; a
        // resume point of 2 is set before returning -1.
        machine.setResumePoint(2);
        return -1;
    }
}
