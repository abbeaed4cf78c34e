/*
 * Reads a cookie name and value and stores them through HttpService.setCookie with the
 * interpreter's context, but only when not in check-only mode. Both paths return -2, and neither
 * argument is validated here.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class HttpSetCookie extends Opcode {

    public HttpSetCookie(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String name = machine.readString();
        machine.expect(',');
        String value = machine.readString();

        if (machine.isCheckOnly())
            return -2;

        HttpService.setCookie(machine.getContext(), name, value);
        return -2;
    }
}
