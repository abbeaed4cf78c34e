/*
 * Receives the USB serial permission broadcast for Run. When permission is granted, it starts
 * UsbPermissionReceiver2 on a new thread to open the bitmaps entry at receiver2. Otherwise it sets
 * that entry's status to a denied message and calls requestRun.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

// usado em: Run
class UsbPermissionReceiver extends BroadcastReceiver {
    final Run owner;

    UsbPermissionReceiver(Run owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts with any other action are ignored, so neither open nor requestRun happens for
        // them.
        if ("com.velritix.basiccore.USB_SERIAL_PERMISSION".equals(action)) {
            synchronized (this) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    new Thread(new UsbPermissionReceiver2(this)).start();
                } else {
                    Run.bitmaps[owner.receiver2].setStatus("Permission Denied ");
                    owner.requestRun();
                }
            }
        }
    }
}
