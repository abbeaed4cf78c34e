/*
 * Stores getItemCount() of the mediaPlayers2 entry at indexC into forCounter, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class ItemCountTask implements Runnable {
    final Run owner;

    ItemCountTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.forCounter.setValue(Run.mediaPlayers2[owner.indexC].getItemCount());
        owner.requestRun();
    }
}
