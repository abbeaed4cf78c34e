/*
 * Calls Zipper.unzip with Run's frame and active item, records any failure as an unzip error, and
 * then always calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class BackKeyListener2 implements Runnable {
    final Run owner;

    BackKeyListener2(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Zipper.unzip(owner.frame, owner.activeItem);
        } catch (Exception e) {
            Run.setError(R.string.ERR_UNZIPERROR, e.getMessage());
        }
        owner.requestRun();
    }
}
