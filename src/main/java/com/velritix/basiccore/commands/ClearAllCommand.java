/*
 * Puts both the interpreter and BigMath into radian mode, reads no operands and always returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.BigMath;

public class ClearAllCommand extends Opcode {

    public ClearAllCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        machine.setRadianMode(true);
        BigMath.setRadianMode();
        return -2;
    }
}
