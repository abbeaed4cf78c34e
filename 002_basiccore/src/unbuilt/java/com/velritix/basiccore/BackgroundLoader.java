/*
 * Calls Zipper.zip with the frame, the path rootDir/subDir and the current input text. Any failure
 * becomes a zip-creation error, and requestRun follows either way.
 */
package com.velritix.basiccore;

// usado em: Run
class BackgroundLoader implements Runnable {
    final Run background;

    BackgroundLoader(Run background) {
        this.background = background;
    }

    @Override
    public void run() {
        try {
            Zipper.zip(background.frame, Run.rootDir + "/" + Run.subDir, background.inputText.getValue());
        } catch (Exception e) {
            Run.setError(R.string.ERR_ZIPCREATEERROR, e.getMessage());
        }
        background.requestRun();
    }
}
