/*
 * Runs on its own thread after permission is granted. It opens the bitmaps entry at receiver2 with
 * Run's alarmCode, alarmText, dataBits, delayCount, delayLimit and columnCount, then calls
 * requestRun.
 */
package com.velritix.basiccore;

// usado em: UsbPermissionReceiver
class UsbPermissionReceiver2 implements Runnable {

    UsbPermissionReceiver2(UsbPermissionReceiver owner) {
        this.owner = owner;
    }

    final UsbPermissionReceiver owner;

    @Override
    public void run() {

        Run.bitmaps[owner.owner.receiver2].open(owner.owner.alarmCode, owner.owner.alarmText, owner.owner.dataBits, owner.owner.delayCount, owner.owner.delayLimit, owner.owner.columnCount);
        owner.owner.requestRun();
    }
}
