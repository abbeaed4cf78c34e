/*
 * Registers a sprite with the game engine. It returns -4 at once if the engine is not on;
 * otherwise it consumes token 10289, reads a sprite argument and passes it to the engine's
 * addSprite.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Adds a sprite to the screen
 */
public class AddToScreenCommand extends Opcode {
    public AddToScreenCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (machine.isGameEngineOn() == false) {
            machine.setError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }

        machine.expect(10289);

        final Sprite s = (Sprite) machine.readObject(18);

        // Nothing is added if the token or sprite read set an error, but -2 is still returned.
        if (!machine.hasError())
            machine.getGameEngine().addSprite(s);

        return -2;
    }
}
