/*
 * Media-player completion callback that switches the activity back to its text screen when any
 * clip it is attached to finishes.
 */
package com.velritix.basiccore;

import android.media.MediaPlayer;

class BatteryStatusReceiver implements MediaPlayer.OnCompletionListener {
    final Run activity;

    BatteryStatusReceiver(Run run) {
        this.activity = run;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.showTextScreen();
    }
}
