/*
 * Calls setLayer with hexText on the mediaPlayers2 entry at indexC, then calls requestRun to
 * continue.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsSetLayerTask implements Runnable {
    final Run owner;

    GraphicsSetLayerTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.mediaPlayers2[owner.indexC].setLayer(owner.hexText);
        owner.requestRun();
    }
}
