/*
 * Receives the USB_SERIAL_PERMISSION broadcast and ignores any other action. Granted permission
 * starts UsbConnectTask on a new thread. Denial reports an error on the sourceFile entry at
 * alarmCode and calls requestRun.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UsbPermissionReceiver2 extends BroadcastReceiver {

	final Run activity;

	UsbPermissionReceiver2(Run run) {
		this.activity = run;
	}

	@SuppressLint({ "InlinedApi" })
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.velritix.basiccore.USB_SERIAL_PERMISSION".equals(action)) {
			synchronized (this) {
				// A missing permission extra defaults to false and counts as denial.
				if (intent.getBooleanExtra(
						"permission", false)) {
					// The open runs off the receiver's thread, and UsbConnectTask calls requestRun
					// itself.
					new Thread(new UsbConnectTask(this)).start(); return;
				} else {
					Run.sourceFile[this.activity.alarmCode].reportError("Permission Denied ");
                    this.activity.requestRun();
				}
			}
		}
	}
}
