/*
 * Completion callback that finds the finished player among the 32 slots of Run.mediaPlayers2,
 * releases it and empties its slot.
 */
package com.velritix.basiccore;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final Run activity;

    MediaCompletionListener(Run run) {
        this.activity = run;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        for (int i = 0; i < 32; i++) {
            if (Run.mediaPlayers2[i] != null && Run.mediaPlayers2[i] == mediaPlayer) {
                // Release errors are swallowed so that the slot is still cleared.
                try {
                    Run.mediaPlayers2[i].release();
                } catch (Exception e) {
                }
                Run.mediaPlayers2[i] = null;
            }
        }
    }
}
