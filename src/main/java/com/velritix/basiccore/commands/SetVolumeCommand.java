/*
 * A boolean operand shows or hides the interpreter's progress display. Any other operand is read
 * as a number, clamped to 0 to 1 and scaled by 10000, so 0.25 sets progress 2500 and 1.7 sets
 * 10000.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetVolumeCommand extends Opcode {

    public SetVolumeCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        if (machine.nextOperand().isBoolean()) {
            boolean enabled = machine.readBoolean();
            if (enabled==true) machine.setProgressVisible(true);
            else  machine.setProgressVisible(false);
        } else {
            double volBig = machine.readDouble();
            if (volBig < 0) volBig = 0;
            if (volBig > 1) volBig = 1;
            int volSmall = (int) (10000 * volBig);
            machine.setProgressValue(volSmall);
        }
        return -2;
    }
}
