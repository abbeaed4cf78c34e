/*
 * Reads nothing and returns the result of takeJump directly, so the interpreter alone decides
 * where execution goes next.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ReturnStatement extends Opcode {

    public ReturnStatement(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        return machine.takeJump();
    }
}
