/*
 * Resets the shared TilesetUvBuffer state through its static reset. It first checks that the game
 * engine is on and consumes token 10263.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.TilesetUvBuffer;

public class ResetScreenCommand extends Opcode {
    public ResetScreenCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {

        if (machine.isGameEngineOn() == false) {
            machine.setError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }

        machine.expect(10263);

        // The reset is skipped if the expected token was not found.
        if (!machine.hasError())
            TilesetUvBuffer.reset();

        return -2;
    }
}
