/*
 * Stores getCount() of the mediaPlayers2 entry at indexC into forCounter, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class CountGetTask implements Runnable {
    final Run owner;

    CountGetTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.forCounter.setValue(Run.mediaPlayers2[owner.indexC].getCount());
        owner.requestRun();
    }
}
