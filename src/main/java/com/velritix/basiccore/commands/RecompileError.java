/*
 * Consumes no arguments. Whenever it is reached, in either mode, it reports ERR_PLEASE_RECOMPILE
 * with the current token's text from operons.foundOperon and returns -4.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class RecompileError extends Opcode {

    public RecompileError(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        machine.reportError(R.string.ERR_PLEASE_RECOMPILE, machine.operons.foundOperon(machine.currentToken()));
        return -4;
    }
}
