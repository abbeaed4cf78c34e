/*
 * A false peeked condition returns takeJump's result at once. A true one continues with -2 only if
 * hasOpenDo reports true, and otherwise raises ERR_LOOP_MISSING_DO, so that test is only made when
 * the condition holds.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class WhileLoop extends Opcode {

    public WhileLoop(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (!machine.peekBoolean())
            return machine.takeJump();
        if (!machine.hasOpenDo()) {
            machine.setError(R.string.ERR_LOOP_MISSING_DO);
            return -4;
        }
        return -2;
    }
}
