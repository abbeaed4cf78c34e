/*
 * Reads a BitmapFont object with getObject(16) and registers it through the static
 * BitmapFont2.addFont, skipping registration when the interpreter already reports an error; always
 * returns -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.BitmapFont;
import com.velritix.basiccore.sprite.BitmapFont2;

public class AddLayerStatement extends Opcode {
    public AddLayerStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        BitmapFont bf = (BitmapFont)machine.getObject(16);
        if (!machine.hasError()) {
            BitmapFont2.addFont(bf);
        }
        return -2;
    }
}
