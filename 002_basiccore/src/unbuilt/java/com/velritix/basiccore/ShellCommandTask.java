package com.velritix.basiccore;

import android.media.MediaPlayer;

class ShellCommandTask implements MediaPlayer.OnCompletionListener {
    final Run host;

    ShellCommandTask(Run run) {
        host = run;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (int i=0; i<10; i++) {
            if (Run.mediaPlayers[i] != null) {
                // Releases only the slot holding the finished player and clears it. Errors from
                // release are ignored.
                if (Run.mediaPlayers[i] == mp) {
                    try {
                        Run.mediaPlayers[i].release();
                    } catch (Exception ee) {}
                    Run.mediaPlayers[i] = null;
                }
            }
        }
    }
}
