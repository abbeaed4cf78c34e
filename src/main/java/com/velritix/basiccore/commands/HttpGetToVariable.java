/*
 * Fetches a URL with HttpService.get on a background thread and stores the text in a string
 * variable. The target must exist, be a string, not be a constant and not be a whole array; each
 * failure returns -4, as does check-only mode.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class HttpGetToVariable extends Opcode {

    public HttpGetToVariable(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final String url = machine.readString();
        machine.expect(',');

        final Variable var = machine.readVariable(true);
        if (var == null)
            return -4;

        if (!var.isString()) {
            machine.setError(R.string.ERR_TYPEMISMATCH);
            return -4;
        }
        if (var.isConstant()) {
            machine.setError(R.string.ERR_CONSTANT_VARIABLE);
            return -4;
        }
        if (var.isWholeArray()) {
            machine.setError(R.string.ERR_ARRAYNOTALLOWED);
            return -4;
        }

        if (machine.isCheckOnly())
            return -4;

        final Interpreter interpreter = machine;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // setString runs before signalDone, so the result is already in the variable when
                // the interpreter is told the request has finished.
                String result = HttpService.get(interpreter.getContext(), url);
                var.setString(result);
                interpreter.signalDone();
            }
        });
        thread.start();
        // Returns -3 as soon as the thread starts, without waiting for the request.
        return -3;
    }
}
