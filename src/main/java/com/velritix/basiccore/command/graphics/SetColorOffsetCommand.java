/*
 * Reads a sprite and then two floats, each preceded by token 44, and passes the floats to
 * setAnchor as the X and Y anchor offsets.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Set the anchor position for the graphic object
 */
public class SetColorOffsetCommand extends Opcode {
    public SetColorOffsetCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Sprite s = (Sprite) machine.readObject(18);

        // Returns -4 before parsing the offsets if the sprite read failed.
        if (machine.hasError())
            return -4;

        machine.expect(44);

        final float offX = machine.readFloat();

        machine.expect(44);

        final float offY = machine.readFloat();

        if (!machine.hasError())
            s.setAnchor(offX, offY);

        return -2;
    }
}
