/*
 * Reads one line from the dataArrays entry at channelIndex into bluetoothVariable, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class ItemLabelTask implements Runnable {
    final Run owner;

    ItemLabelTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bluetoothVariable.setValue((Run.dataArrays[owner.channelIndex]).readLine());
        owner.requestRun();
    }
}
