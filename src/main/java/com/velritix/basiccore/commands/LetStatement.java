/*
 * Hands one variable, or a pair separated by a comma, to the interpreter's assign, then sets the
 * delay to zero and returns -3. With a pair, the first variable's asString value is passed as
 * oldName and the second variable is the one assigned.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class LetStatement extends Opcode {

    public LetStatement(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String oldName = null;

        Variable var = machine.readVariable(true);
        if (var == null)
            return -4;
        Variable rightSide;
        if (machine.peek() == ',') {
            machine.expect(',');
            rightSide = machine.readVariable(true);
            if (rightSide == null)
                return -4;
            // oldName stays null in the single-variable form, where the same variable is both read
            // and assigned.
            oldName = var.asString();
        } else {
            rightSide = var;
        }

        // Check-only mode returns here, before the constant and whole-array tests, so those errors
        // arise only when running.
        if (machine.isCheckOnly())
            return -4;

        if (rightSide.isConstant()) {
            machine.setError(R.string.ERR_CONSTANT_VARIABLE);
            return -4;
        }
        if (rightSide.isWholeArray()) {
            machine.setError(R.string.ERR_ARRAYNOTALLOWED);
            return -4;
        }

        // The third argument to assign is true only for variables that are neither string nor
        // complex.
        if (rightSide.isString() || rightSide.isComplex()) {
            machine.assign(rightSide, oldName, false, null);
        } else {
            machine.assign(rightSide, oldName, true, null);
        }

        machine.setDelay(0L);
        return -3;
    }
}
