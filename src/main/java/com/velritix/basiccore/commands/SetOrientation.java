/*
 * Reads an orientation number, accepts only 0 through 4 inclusive, and passes it to
 * setOrientation. There is no check-only test, so a valid value is applied in both modes.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetOrientation extends Opcode {

    public SetOrientation(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int value = machine.readNumber();
        if (value < 0 || value > 4) {
            machine.setError(R.string.ERR_INVALIDORIENTATIONVALUE);
            return -4;
        }
        machine.setOrientation(value);
        return -2;
    }
}
