/*
 * Reads a placeholder argument and, if no parse error occurred, calls resetAll on it. It returns
 * -2 whether or not the read succeeded.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Resets the placeholder's previous transformations.
 */
public class ClearSpriteCommand extends Opcode {
    public ClearSpriteCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Placeholder ph = (Placeholder) machine.readObject(15);

        if (!machine.hasError())
            ph.resetAll();

        return -2;
    }
}
