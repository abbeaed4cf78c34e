/*
 * Calls draw on the mediaPlayers2 entry at indexC with frameX, frameName, charValue, delimiter and
 * indexF, without calling requestRun afterwards.
 */
package com.velritix.basiccore;

// usado em: Run
class GraphicsDrawTask2 implements Runnable {
    final Run owner;

    GraphicsDrawTask2(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.mediaPlayers2[owner.indexC].draw(owner.frameX, owner.frameName, owner.charValue, owner.delimiter, owner.indexF);
    }
}
