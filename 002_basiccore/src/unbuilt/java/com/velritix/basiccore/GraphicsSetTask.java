/*
 * Calls set with hexText on the mediaPlayers2 entry at indexC, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsSetTask implements Runnable {
    final Run owner;

    GraphicsSetTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.mediaPlayers2[owner.indexC].set(owner.hexText);
        owner.requestRun();
    }
}
