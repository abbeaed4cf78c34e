/*
 * Calls rename with dataString and ftpPassword2 on the blocks entry at tcpVariable, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceRectBTask implements Runnable {
    final Run owner;

    SurfaceRectBTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].rename(owner.dataString, owner.ftpPassword2);
        owner.requestRun();
    }
}
