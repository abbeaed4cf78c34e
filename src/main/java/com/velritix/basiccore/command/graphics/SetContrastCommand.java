/*
 * Takes a level from 0 to 100 and writes it as a green component from 0 to 1. It applies the value
 * to the sprite given after token 44, or otherwise to the engine's clear green value.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Sets the contrast level
 */
public class SetContrastCommand extends Opcode {
    public SetContrastCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {

        if (machine.isGameEngineOn() == false) {
            machine.setError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }

        final float ct = machine.readFloat();

        // The bounds are inclusive, so 0 and 100 pass, while -1 fails with
        // ERR_GEN_INVALIDCOLORVALUE and a return of -4.
        if (ct < 0.0f || ct > 100.f) {
            machine.setError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        if (machine.peekToken() == 44) {
            machine.expect(44);

            final Sprite s = (Sprite) machine.readObject(18);

            if (machine.hasError())
                return -4;

            // The level is multiplied by 0.01, so 75 becomes 0.75.
            s.setGreen(ct * 0.01f);
        }
        else {
            if (machine.hasError())
                return -4;

            machine.getGameEngine().setClearGreen(ct * 0.01f);
        }

        return -2;
    }
}
