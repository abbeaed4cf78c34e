/*
 * Calls copy with hexText on the mediaPlayers2 entry at indexC, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsCopyTask implements Runnable {
    final Run owner;

    GraphicsCopyTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.mediaPlayers2[owner.indexC].copy(owner.hexText);
        owner.requestRun();
    }
}
