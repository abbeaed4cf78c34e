package com.velritix.basiccore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryStatusReceiver extends BroadcastReceiver {
    final Run host;

    BatteryStatusReceiver(Run run) {
        host = run;
    }

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        // Copies the status, level, scale, temperature and voltage extras into the Run statics.
        // Each is -1 when the broadcast lacks that extra.
        Run.batteryReceiver = intent.getIntExtra("status", -1);
        Run.batteryStatus = intent.getIntExtra("level", -1);
        Run.batteryMax = intent.getIntExtra("scale", -1);
        Run.batteryMax2 = intent.getIntExtra("temperature", -1);
        Run.batteryTemp = intent.getIntExtra("voltage", -1);
    }
}
