/*
 * Closes the bitmaps entry at receiver2, then calls requestRun so the program continues.
 */
package com.velritix.basiccore;

// usado em: Run
class PageTwoDialogListener implements Runnable {
    final Run owner;

    PageTwoDialogListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Run.bitmaps[owner.receiver2].close();
        owner.requestRun();
    }
}
