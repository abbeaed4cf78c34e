/*
 * Reads a media file name and an optional mode after token 44, then calls machine.playMedia unless
 * the statement is being skipped. Mode 0, or no mode, passes wait as true and mode 1 passes false.
 * Any other mode is an error that returns -4.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class AudioLoopCommand extends Opcode {

    public AudioLoopCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String filename = machine.readString();
        boolean wait = true;
        if (machine.peek() == 44) {
            machine.expect(44);
            int mode = machine.readInt();
            if (mode == 0) {
                wait = true;
            } else if (mode == 1) {
                wait = false;
            } else {
                machine.error(R.string.ERR_INVALIDAUDIOMODE);
                return -4;
            }
        }
        if (!machine.isSkipping()) {
            machine.playMedia(filename, wait);
            return -2;
        }
        return -4;
    }
}
