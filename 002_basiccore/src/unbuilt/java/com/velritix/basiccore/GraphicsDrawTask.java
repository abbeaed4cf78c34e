/*
 * Calls draw on the mediaPlayers2 entry at indexC with frameX, frameName, charValue, delimiter and
 * indexF, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsDrawTask implements Runnable {
    final Run owner;

    GraphicsDrawTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.mediaPlayers2[owner.indexC].draw(owner.frameX, owner.frameName, owner.charValue, owner.delimiter, owner.indexF);
        owner.requestRun();
    }
}
