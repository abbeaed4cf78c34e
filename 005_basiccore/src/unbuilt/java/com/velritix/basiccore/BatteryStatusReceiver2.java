/*
 * Broadcast receiver that copies the status, level, scale, temperature and voltage extras of each
 * intent into static fields of Run, storing -1 for any extra the intent lacks.
 */
package com.velritix.basiccore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryStatusReceiver2 extends BroadcastReceiver {
    final Run activity;

    BatteryStatusReceiver2(Run run) {
        this.activity = run;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Run.batteryStatus = intent.getIntExtra("status", -1);
        Run.batteryMax = intent.getIntExtra("level", -1);
        Run.batteryMax2 = intent.getIntExtra("scale", -1);
        Run.batteryTemp = intent.getIntExtra("temperature", -1);
        // The voltage extra is stored in Run.dialogTitle.
        Run.dialogTitle = intent.getIntExtra("voltage", -1);
    }
}
