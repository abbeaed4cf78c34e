/*
 * Reads up to readRequest from the bitmaps entry at receiver2 into audioPosition, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SerialReadTask implements Runnable {
    final Run owner;

    SerialReadTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.audioPosition.setValue(Run.bitmaps[owner.receiver2].read(owner.readRequest));
        owner.requestRun();
    }
}
