/*
 * Shows a popup message with an optional delay code after token 44, which is 0 when omitted. Only
 * 0 and 1 are passed to machine.showPopup; any other value reports an error and returns -4.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class PopupCommand extends Opcode {

    public PopupCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String message = machine.readString();
        int delay = 0;
        if (machine.peek() == 44) {
            machine.expect(44);
            delay = machine.readInt();
        }
        if (delay == 0) {
            machine.showPopup(message, 0);
        } else if (delay == 1) {
            machine.showPopup(message, 1);
        } else {
            machine.error(R.string.ERR_POPUPDELAYBAD);
            return -4;
        }
         
       return -2;
    }
}
