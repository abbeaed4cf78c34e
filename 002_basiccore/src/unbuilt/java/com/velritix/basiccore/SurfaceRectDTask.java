/*
 * Calls delete with dataString on the blocks entry at tcpVariable, then calls requestRun
 * afterwards.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceRectDTask implements Runnable {
    final Run owner;

    SurfaceRectDTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].delete(owner.dataString);
        owner.requestRun();
    }
}
