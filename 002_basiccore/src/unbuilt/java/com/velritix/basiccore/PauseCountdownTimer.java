package com.velritix.basiccore;

class PauseCountdownTimer implements Runnable {
    final Run host;

    PauseCountdownTimer(Run run) {
        host = run;
    }

    @Override
    public void run() {
        int i;

        // Each group is freed and its array set to null, so a second run skips it.
        if (Run.fileHandles != null) {
            // Assumes ten non-null slots here, and in arrayVariables, blocks and bitmaps. Only
            // dataArrays tolerates empty slots.
            for (i=0; i<10; i++) {
                Run.fileHandles[i].close();
            }
            Run.fileHandles = null;
        }

        if (Run.arrayVariables != null) {
            for (i=0; i<10; i++) {
                Run.arrayVariables[i].reset();
            }
            Run.arrayVariables = null;
        }

        if (Run.dataArrays != null) {
            for (i=0; i<10; i++) {
                if (Run.dataArrays[i] != null) {
                    Run.dataArrays[i].close();
                    Run.dataArrays[i] = null;
                }
            }
            Run.dataArrays = null;
        }

        if (Run.mediaPlayers2 != null) {
            // This array is walked for 1000 entries, and each must be non-null.
            for (i=0; i<1000; i++) {
                Run.mediaPlayers2[i].release();
            }
            Run.mediaPlayers2 = null;
        }

        if (Run.blocks != null) {
            for (i=0; i<10; i++) {
                Run.blocks[i].dispose();
            }
            Run.blocks = null;
        }

        if (Run.bitmaps != null) {
            for (i=0; i<10; i++) {
                Run.bitmaps[i].recycle();
            }
            Run.bitmaps = null;
        }

        Run.dialogVisible = false;
    }
}
