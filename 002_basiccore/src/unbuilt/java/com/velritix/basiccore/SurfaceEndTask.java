/*
 * Calls select with dataIndex on the blocks entry at tcpVariable, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceEndTask implements Runnable {
    final Run owner;

    SurfaceEndTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].select(owner.dataIndex);
        owner.requestRun();
    }
}
