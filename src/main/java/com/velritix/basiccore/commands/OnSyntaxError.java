/*
 * Reads a choice number and hands it to takeOnJump, after checking that the next token is 10010 or
 * 10011.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class OnSyntaxError extends Opcode {

    public OnSyntaxError(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int choice = machine.readNumber();

        // In check-only mode only the number is parsed; the token test and the jump run only when
        // executing.
        if (machine.isCheckOnly())
            return -4;

        if (machine.peek() != 10010 && machine.peek() != 10011) {
            // The error message carries the text that operons.foundOperon gives for the unexpected
            // token.
            machine.reportError(R.string.ERR_SYNTAXON, machine.operons.foundOperon(machine.currentToken()));
            return -4;
        }
        return machine.takeOnJump(choice);
    }
}
