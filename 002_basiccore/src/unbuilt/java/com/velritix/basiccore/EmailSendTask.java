/*
 * Calls send on activityPending when it is set, and sets debugValue to 1 only if send returns
 * true. A thrown exception becomes an email-send error. Both shared fields are then cleared, so
 * each pending send runs once, and requestRun always follows.
 */
package com.velritix.basiccore;

// usado em: Run
class EmailSendTask implements Runnable {
    final Run owner;

    EmailSendTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if ((Run.activityPending != null) && (Run.activityPending.send()) &&
                    (Run.debugValue != null)) {
                Run.debugValue.setValue(1.0D);
            }
        } catch (Exception e) {
            Run.setError(R.string.ERR_ERRORSENDINGEMAIL, e.toString());
        }
        Run.activityPending = null;
        Run.debugValue = null;
        owner.requestRun();
    }
}
