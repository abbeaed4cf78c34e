/*
 * Closes the blocks entry at tcpVariable, then calls requestRun so the program continues.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceDrawTask implements Runnable {
    final Run owner;

    SurfaceDrawTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].close();
        owner.requestRun();
    }
}
