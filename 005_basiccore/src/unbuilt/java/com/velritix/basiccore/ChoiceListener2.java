/*
 * Opens the sourceFile entry at alarmCode with the activity's stored settings when
 * UsbSerialCallback grants alarmText, then calls requestRun.
 */
package com.velritix.basiccore;

class ChoiceListener2 implements Runnable {

	final Run activity;

	ChoiceListener2(Run run) {
		this.activity = run;
	}

	public void run() {
		if (UsbSerialCallback.hasPermission(this.activity.alarmText)) {
			Run.sourceFile[this.activity.alarmCode].open(this.activity.alarmText,
					this.activity.dataBits, this.activity.delayCount, this.activity.delayLimit, this.activity.columnCount, this.activity.sensorColumnIndex);
            this.activity.requestRun();
		} else {
			// Without permission a request goes out with the activity's receiver, and requestRun
			// is not called on this path.
			UsbSerialCallback.requestPermission(this.activity.alarmText,
					this.activity.receiver);
		}
	}
}
