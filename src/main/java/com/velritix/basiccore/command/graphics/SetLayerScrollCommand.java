/*
 * Sets a layer's scroll offset to an absolute value. It calls setScroll at once, or, when a
 * duration follows token 44, calls scrollTo to reach the value over time.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

/**
 * Set the layer's viewport offset
 */
public class SetLayerScrollCommand extends Opcode {
    public SetLayerScrollCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Sprite3 s3 = (Sprite3) machine.readObject(17);

        machine.expect(44);

        final float scroll = machine.readFloat();

        // The optional duration is looked for only when the layer and the offset both parsed
        // without error.
        if (!machine.hasError()) {
            if (machine.peekToken() == 44) {
                machine.expect(44);
                // The duration is multiplied by 0.001, so 500 becomes 0.5.
                final float duration = machine.readFloat() * 0.001F;

                s3.scrollTo(scroll, duration);
            }
            else {
                s3.setScroll(scroll);
            }
        }

        return -2;
    }
}
