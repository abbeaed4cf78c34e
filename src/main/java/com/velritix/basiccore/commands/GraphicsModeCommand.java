package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// Graphics On|Off: shows the graphics screen, or goes back to the text screen
public class GraphicsModeCommand extends Opcode {

    public GraphicsModeCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int mode = machine.peekToken();
        if (mode != 211 && mode != 212) {
            machine.reportError(R.string.ERR_INVALIDGRAPHICSCMD);
            return -4;
        }
        machine.skip();
        if (mode == 211) {
            machine.enterScreenMode3();
        } else {
            machine.resetScreenMode();
        }
        return -2;
    }
}
