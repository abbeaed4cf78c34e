/*
 * Calls create with dataIndex on the blocks entry at tcpVariable, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceDTask implements Runnable {
    final Run owner;

    SurfaceDTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].create(owner.dataIndex);
        owner.requestRun();
    }
}
