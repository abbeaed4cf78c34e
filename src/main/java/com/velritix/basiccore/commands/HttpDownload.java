/*
 * Downloads a URL to a file under the base directory on a background thread, with an optional
 * overwrite flag and optional surrounding parentheses. The statement returns -3 as soon as the
 * thread starts, and the thread calls signalDone on the interpreter once downloadFile returns.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class HttpDownload extends Opcode {

    public HttpDownload(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        // Each parenthesis is optional and checked on its own, so an opening one without a closing
        // one, or the reverse, is accepted here.
        if (machine.peek() == '(') {
            machine.expect('(');
        }

        final String url = machine.readString();
        machine.expect(',');
        final String path = FileIO.stripDoubleSlash(machine.getBaseDir() + "/" + machine.readString());

        boolean flag = false;
        if (machine.peek() == ',') {
            machine.expect(',');
            // Any nonzero number turns overwrite on; when the argument is absent it stays off.
            flag = (machine.readNumber() != 0);
        }
        final boolean overwrite = flag;

        if (machine.peek() == ')') {
            machine.expect(')');
        }

        if (machine.isCheckOnly())
            return -4;

        // The interpreter and arguments are held in final locals so the anonymous Runnable can
        // still use them after this method returns.
        final Interpreter interpreter = machine;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpService.downloadFile(interpreter.getContext(), url, path, overwrite);
                interpreter.signalDone();
            }
        });
        thread.start();
        return -3;
    }
}
