/*
 * Waits for a key press into a string variable, with an optional positive delay. It registers the
 * variable with the interpreter through setInputVariable and returns -3. A constant, whole-array
 * or non-string target returns -4 with an error.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class InputKey extends Opcode {

    public InputKey(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        // The previous input target is cleared first, so an error below leaves no variable
        // registered.
        machine.setInputVariable((Variable) null);
        Variable var = machine.readVariable(true);
        if (var == null)
            return -4;
        if (var.isConstant()) {
            machine.setError(R.string.ERR_CONSTANT_VARIABLE);
            return -4;
        }
        if (var.isWholeArray()) {
            machine.setError(R.string.ERR_ARRAYNOTALLOWED);
            return -4;
        }
        if (var.isString()) {
            // The variable is emptied as soon as it is known to be a string, before the delay is
            // read and before the check-only test.
            var.setString("");
            if (machine.peek() == ',') {
                machine.expect(',');
                long delay = machine.readNumber();
                // The delay must be at least 1, so 0 or a negative value raises
                // ERR_INPUTKEYDELAYBAD.
                if (delay < 1) {
                    machine.setError(R.string.ERR_INPUTKEYDELAYBAD);
                    return -4;
                }
                if (machine.isCheckOnly())
                    return -4;
                machine.setDelay(delay);
                machine.setInputVariable(var);
                return -3;
            } else {
                machine.setInputVariable(var);
                return -3;
            }
        } else {
            machine.setError(R.string.ERR_TYPEMISMATCH);
            return -4;
        }
    }
}
