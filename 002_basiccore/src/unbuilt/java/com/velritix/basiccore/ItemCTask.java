/*
 * Calls open on the blocks entry at tcpVariable with ftpHost, fileName, fileHandle, dataLabel and
 * ftpPassword, then calls requestRun after it returns.
 */
package com.velritix.basiccore;

// usado em: Run
class ItemCTask implements Runnable {
    final Run owner;

    ItemCTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.blocks[owner.tcpVariable].open(
                owner.ftpHost,
                owner.fileName,
                owner.fileHandle,
                owner.dataLabel,
                owner.ftpPassword);
        owner.requestRun();
    }
}
