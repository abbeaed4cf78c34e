/*
 * Removes the entry at dataIndex from the blocks entry at tcpVariable, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class PageOneDialogListener implements Runnable {
    PageOneDialogListener(Run owner) {
        this.owner = owner;
    }

    final Run owner;

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].remove(owner.dataIndex);
        owner.requestRun();
    }
}
