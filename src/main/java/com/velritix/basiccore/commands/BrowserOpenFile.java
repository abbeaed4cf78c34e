/*
 * Opens a file under the program's base directory in the browser view, and hands RELOAD or BACK to
 * navigate unchanged. HTML mode is checked before the check-only return, so it is tested in both
 * modes.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BrowserOpenFile extends Opcode {

    public BrowserOpenFile(Interpreter machine) {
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
        if (url.equalsIgnoreCase("RELOAD") || url.equalsIgnoreCase("BACK")) {
            machine.navigate(url);
        } else {
            machine.setHtmlNavigationBlocked(false);
            String path = FileIO.stripDoubleSlash(machine.getBaseDir() + "/" + url);
            if (!FileIO.isFile(path)) {
                machine.setError(R.string.ERR_FILE_NOT_FOUND);
                return -4;
            }
            machine.navigate("file://" + path);
        }
        return -3;
    }
}
