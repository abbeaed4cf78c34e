/*
 * Reads one line from the bitmaps entry at receiver2 into audioPosition, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SerialStatusTask implements Runnable {
    final Run owner;

    SerialStatusTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.audioPosition.setValue(Run.bitmaps[owner.receiver2].readLine());
        owner.requestRun();
    }
}
