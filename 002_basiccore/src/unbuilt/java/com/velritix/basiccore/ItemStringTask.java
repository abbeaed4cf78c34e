/*
 * Reads up to bluetoothBufferSize from the dataArrays entry at channelIndex into
 * bluetoothVariable, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class ItemStringTask implements Runnable {
    final Run owner;

    ItemStringTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bluetoothVariable.setValue((Run.dataArrays[owner.channelIndex]).read(owner.bluetoothBufferSize));
        owner.requestRun();
    }
}
