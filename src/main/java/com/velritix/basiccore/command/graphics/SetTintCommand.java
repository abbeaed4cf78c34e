/*
 * Sets a tint from red, green and blue levels and an optional alpha, each from 0 to 100. It
 * applies the tint to a sprite when one follows the alpha, or otherwise to the game engine.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Sets the tint color, globally or for a sprite
 */
public class SetTintCommand extends Opcode {
    public SetTintCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (machine.isGameEngineOn() == false) {
            machine.setError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }

        final float r = machine.readFloat();

        // Each component is range-checked right after it is read, so parsing stops at the first
        // value outside the inclusive range 0 to 100.
        if (r < 0.0f || r > 100.f) {
            machine.setError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        machine.expect(44);

        final float g = machine.readFloat();

        if (g < 0.0f || g > 100.f) {
            machine.setError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        machine.expect(44);

        final float b = machine.readFloat();

        if (b < 0.0f || b > 100.f) {
            machine.setError(R.string.ERR_GEN_INVALIDCOLORVALUE);
            return -4;
        }

        // When the alpha is omitted it defaults to 100, which becomes 1.0 once scaled.
        float a = 100.f;

        if (machine.peekToken() == 44) {
            machine.expect(44);

            a = machine.readFloat();

            if (a < 0.0f || a > 100.f) {
                // An out-of-range alpha reports ERR_GEN_INVALIDALPHAVALUE rather than the color
                // error.
                machine.setError(R.string.ERR_GEN_INVALIDALPHAVALUE);
                return -4;
            }

            // A sprite can be given only after an explicit alpha.
            if (machine.peekToken() == 44) {
                machine.expect(44);

                final Sprite s = (Sprite) machine.readObject(18);

                if (machine.hasError())
                    return -4;

                // All four levels are multiplied by 0.01, so arguments 100, 50, 0 and 80 become
                // 1.0, 0.5, 0.0 and 0.8.
                s.setColor(r * 0.01f, g * 0.01f, b * 0.01f, a * 0.01f);

                return -2;
            }
        }

        // This point is reached when no sprite was given, and the tint then goes to the engine as
        // long as no read failed.
        if (machine.hasError())
            return -4;

        machine.getGameEngine().setTint(r * 0.01f, g * 0.01f, b * 0.01f, a * 0.01f);

        return -2;
    }
}
