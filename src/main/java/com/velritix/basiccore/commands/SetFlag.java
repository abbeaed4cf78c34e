/*
 * Turns Bluetooth on or off through BluetoothService.setBluetoothEnabled, passing true when
 * peekBoolean returns true and false otherwise, then returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.BluetoothService;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetFlag extends Opcode {

    public SetFlag(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        if (machine.peekBoolean()) {
            BluetoothService.setBluetoothEnabled(true);
        } else {
            BluetoothService.setBluetoothEnabled(false);
        }
        return -2;
    }
}
