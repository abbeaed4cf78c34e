/*
 * When the peeked condition holds it returns takeJump's result. Otherwise it continues with -2 if
 * hasOpenDo reports true, and raises ERR_LOOP_MISSING_DO with -4 if not.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class UntilLoop extends Opcode {

    public UntilLoop(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (machine.peekBoolean())
            return machine.takeJump();
        if (machine.hasOpenDo())
            return -2;
        machine.setError(R.string.ERR_LOOP_MISSING_DO);
        return -4;
    }
}
