/*
 * Sends the browser view to a URL string, or hands the words RELOAD or BACK to navigate. In
 * check-only mode it returns before the HTML-mode test, so that test is only made when running.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BrowserNavigate extends Opcode {

    public BrowserNavigate(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String url = machine.readString();

        if (machine.isCheckOnly())
            return -2;
        if (machine.isNotHtmlMode()) {
            machine.setError(R.string.ERR_NOTINBROWSERMODE);
            return -4;
        }
        // The keywords are matched case-insensitively; any other string clears the navigation
        // block and goes to openUrl.
        if (url.equalsIgnoreCase("RELOAD") || url.equalsIgnoreCase("BACK")) {
            machine.navigate(url);
        } else {
            machine.setHtmlNavigationBlocked(false);
            machine.openUrl(url);
        }
        return -3;
    }
}
