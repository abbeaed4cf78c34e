/*
 * Loads a web address in the browser view: the string goes through HttpService.fixUrl and then to
 * navigate, while RELOAD and BACK, matched in any case, go to navigate untouched. The HTML-mode
 * test runs before the check-only return, so it is made in both modes.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BrowserOpenUrl extends Opcode {

    public BrowserOpenUrl(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String url = machine.readString();

        if (machine.isNotHtmlMode()) {
            machine.setError(R.string.ERR_NOTINBROWSERMODE);
            return -4;
        }
        if (machine.isCheckOnly())
            return -4;
        if (machine.isNotHtmlMode()) {
            machine.setError(R.string.ERR_NOTINBROWSERMODE);
            return -4;
        }
        if (url.equalsIgnoreCase("RELOAD") || url.equalsIgnoreCase("BACK")) {
            machine.navigate(url);
        } else {
            url = HttpService.fixUrl(url);
            // Navigation blocking is cleared only for a real address, not for RELOAD or BACK.
            machine.setHtmlNavigationBlocked(false);
            machine.navigate(url);
        }
        return -3;
    }
}
