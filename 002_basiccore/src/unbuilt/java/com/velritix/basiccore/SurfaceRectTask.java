/*
 * Calls get with dataString and ftpPassword2 on the blocks entry at tcpVariable, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceRectTask implements Runnable {
    final Run owner;

    SurfaceRectTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].get(owner.dataString, owner.ftpPassword2);
        owner.requestRun();
    }
}
