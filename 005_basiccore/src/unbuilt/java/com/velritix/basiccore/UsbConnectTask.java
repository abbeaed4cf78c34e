/*
 * Started on its own thread once USB permission is granted. It reaches the activity through the
 * receiver, opens the sourceFile entry at alarmCode with the stored serial settings, then calls
 * requestRun.
 */
package com.velritix.basiccore;

class UsbConnectTask implements Runnable {

	final UsbPermissionReceiver2 receiver;

	UsbConnectTask(UsbPermissionReceiver2 receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Run.sourceFile[receiver.activity.alarmCode].open(receiver.activity.alarmText, receiver.activity.dataBits, receiver.activity.delayCount, receiver.activity.delayLimit, receiver.activity.columnCount, receiver.activity.sensorColumnIndex);
        receiver.activity.requestRun();
		
	}

}
