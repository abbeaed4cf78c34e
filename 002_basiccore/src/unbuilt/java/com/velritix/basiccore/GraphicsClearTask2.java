/*
 * Reads the value at indexG from the mediaPlayers2 entry at indexC into forCounter, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsClearTask2 implements Runnable {
    final Run owner;

    GraphicsClearTask2(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.forCounter.setValue(Run.mediaPlayers2[owner.indexC].get(owner.indexG));
        owner.requestRun();
    }
}
