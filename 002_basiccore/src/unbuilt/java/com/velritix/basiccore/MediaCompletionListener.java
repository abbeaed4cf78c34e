package com.velritix.basiccore;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final Run host;

    MediaCompletionListener(Run run) {
        host = run;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The result is discarded.
        host.hasPendingSeparator();
    }
}
