/*
 * Reads a Sprite3 with getObject(17) and a float after expect(44), and passes the float to
 * setTextSize unless the interpreter reports an error; always returns -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetTextSizeStatement extends Opcode {
    public SetTextSizeStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Sprite3 sp = (Sprite3)machine.getObject(17);
        machine.expect(44);
        float x = machine.peekFloat();
        if (!machine.hasError()) {
            sp.setTextSize(x);
        }
        return -2;
    }
}
