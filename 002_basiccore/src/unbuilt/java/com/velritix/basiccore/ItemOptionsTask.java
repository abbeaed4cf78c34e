/*
 * Reads everything available from the dataArrays entry at channelIndex into bluetoothVariable,
 * then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class ItemOptionsTask implements Runnable {
    final Run owner;

    ItemOptionsTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bluetoothVariable.setValue((Run.dataArrays[owner.channelIndex]).readAll());
        owner.requestRun();
    }
}
