/*
 * Clears the mediaPlayers2 entry selected by indexC, then calls requestRun to continue the
 * program.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsClearTask implements Runnable {
    final Run owner;

    GraphicsClearTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.mediaPlayers2[owner.indexC].clear();
        owner.requestRun();
    }
}
