/*
 * Pauses or resumes the game engine based on a single boolean argument: true calls pause and false
 * calls resume. The engine must already be on.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class PauseResumeCommand extends Opcode {
    public PauseResumeCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {

        // If the engine is off, it returns -4 before reading any argument.
        if (machine.isGameEngineOn() == false) {
            machine.setError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }

        if (machine.readBoolean())
            machine.getGameEngine().pause();
        else
            machine.getGameEngine().resume();

        return -2;
    }
}
