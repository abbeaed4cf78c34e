/*
 * Runs a task on the thread behind an Android Handler while the posting thread blocks until the
 * task finishes or a timeout passes. run executes the task, then sets done under this object's
 * monitor and wakes any waiters. postAndWait posts itself and waits on that same monitor for done.
 */
package com.velritix.basiccore.Utility;

import android.os.Handler;
import android.os.SystemClock;

public class BlockingRunnable implements Runnable {
    private final Runnable task;
    private boolean done;
    private String name;

    public BlockingRunnable(Runnable task, String name) {
        this.task = task;
        this.name = name;
    }

    public String toString() {
        String sId = name;
		if(sId == null || sId.length() < 1) sId = super.toString(); 
        return "BlockingRunnable." + sId;
    }
    
    public void run() {
        try {
            task.run();
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }

    /**
     * Returns false if the handler refuses the post or the timeout runs out first; a timeout of
     * zero or less waits with no limit. Interrupts are caught and the wait resumes.
     */
    public boolean postAndWait(Handler handler, long timeout) {
        if (!handler.post(this)) {
            return false;
        }

        synchronized (this) {
            if (timeout > 0) {
                long expirationTime = SystemClock.uptimeMillis() + timeout;
                while (!done) {
                    // Remaining time is recomputed after each wake-up: timeout 500 posted at
                    // uptime 1000 expires at 1500, so a wake at 1200 waits 300 more.
                    long delay = expirationTime - SystemClock.uptimeMillis();
                    if (delay <= 0) {
                        return false; // timeout
                    }
                    try {
                        wait(delay);
                    } catch (InterruptedException ex) {
                    }
                }
            } else {
                while (!done) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
        return true;
    }
}
