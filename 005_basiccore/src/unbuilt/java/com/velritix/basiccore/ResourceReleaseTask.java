/*
 * Runnable that tears down six static resource arrays of Run in turn. For each array it closes,
 * shuts down, disposes, clears, frees or releases every slot, then nulls the array reference. At
 * the end it clears Run.releasePending.
 */
package com.velritix.basiccore;

class ResourceReleaseTask implements Runnable {
    final Run activity;

    ResourceReleaseTask(Run run) {
        this.activity = run;
    }

    @Override
    public void run() {
        int i;
        if (Run.fileHandles2 != null) {
            for (i = 0; i < 10; i++) {
                Run.fileHandles2[i].close();
            }
            Run.fileHandles2 = null;
        }

        if (Run.dataArrays != null) {
            for (i = 0; i < 10; i++) {
                Run.dataArrays[i].shutdown();
            }
            Run.dataArrays = null;
        }

        // Bitmap slots may be empty, so only filled slots are disposed and emptied before the
        // array is dropped.
        if (Run.bitmaps != null) {
            for (i = 0; i < 10; i++) {
                if (Run.bitmaps[i] != null) {
                    Run.bitmaps[i].dispose();
                    Run.bitmaps[i] = null;
                }
            }
            Run.bitmaps = null;
        }

        if (Run.rootDir != null) {
            // Run.rootDir is walked over 1000 slots, while every other array is walked over 10.
            for (i = 0; i < 1000; i++) {
                Run.rootDir[i].clear();
            }
            Run.rootDir = null;
        }

        if (Run.subDir != null) {
            for (i = 0; i < 10; i++) {
                Run.subDir[i].free();
            }
            Run.subDir = null;
        }

        if (Run.sourceFile != null) {
            for (i = 0; i < 10; i++) {
                Run.sourceFile[i].release();
            }
            Run.sourceFile = null;
        }

        Run.releasePending = false;
    }
}
