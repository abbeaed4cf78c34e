/*
 * Calls put with dataString and ftpPassword2 on the blocks entry at tcpVariable, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceSetTask implements Runnable {
    final Run owner;

    SurfaceSetTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].put(owner.dataString, owner.ftpPassword2);
        owner.requestRun();
    }
}
