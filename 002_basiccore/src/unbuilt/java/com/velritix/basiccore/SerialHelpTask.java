/*
 * Reads everything available from the bitmaps entry at receiver2 into audioPosition, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SerialHelpTask implements Runnable {
    final Run owner;

    SerialHelpTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.audioPosition.setValue(Run.bitmaps[owner.receiver2].readAll());
        owner.requestRun();
    }
}
