/*
 * Sets the interpreter's pad-digit count, resetting it to -1 first so that an empty argument
 * leaves -1. A value, read only when the next token is not 999, must lie between -1 and 15.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetPadDigits extends Opcode {

    public SetPadDigits(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        machine.setPadDigits(-1);
        if (machine.peek() != 999) {
            // The value is stored before the range test, so an out-of-range value such as 16 is
            // already set when ERR_ILLEGALPADDIGITS is raised.
            machine.setPadDigits(machine.readNumber());
            if (machine.getPadDigits() < -1 || machine.getPadDigits() > 15) {
                machine.setError(R.string.ERR_ILLEGALPADDIGITS);
                return -4;
            }
        }
        return -2;
    }
}
