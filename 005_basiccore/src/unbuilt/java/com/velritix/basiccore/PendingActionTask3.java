/*
 * Runnable that calls the handler in Run.currentSub with two ints, bound as DoubleValues to its
 * first and second parameters in a new scope from Run.arrayVariables. Both parameters must be of
 * type 1003, and a third cancels the call. After Run.access$7300 receives the scope and entry,
 * Run.fileHandles is cleared, and the error path stops the program or the screen is refreshed.
 */
package com.velritix.basiccore;

class PendingActionTask3 implements Runnable {
    final Run activity;
    final int x;
    final int y;

    PendingActionTask3(Run run, int i, int i2) {
        this.activity = run;
        this.x = i;
        this.y = i2;
    }

    @Override
    public void run() {
        if (Run.currentSub == null || Run.arrayVariables == null || !Run.running) {
            return;
        }

        Statement statementAlloc;
        try {
            // A failed allocation sets the out-of-memory error and returns without running the
            // handler.
            statementAlloc = Run.arrayVariables.newScope();
        } catch (OutOfMemoryError e) {
            Run.setError(R.string.ERR_OUTOFMEMORY);
            return;
        }

        Position first = Run.currentSub.getFirstParam();
        if (first == null || first.getType() != 1003) {
            return;
        }

        statementAlloc.setVariable(first.getKey(), new DoubleValue(false, this.x));

        Position second = first.getNext();
        if (second == null || second.getType() != 1003) {
            return;
        }

        statementAlloc.setVariable(second.getKey(), new DoubleValue(false, this.y));

        // Example: a handler (a, b) gets a = x and b = y; a handler (a) or (a, b, c) runs nothing.
        if (second.getNext() != null) {
            return;
        }

        Run.access$7300(this.activity, statementAlloc, Run.currentSub.getEntry(), 1003);
        Run.fileHandles = null;

        if (Run.hasError()) {
            Run.access$7800(this.activity, Run.errorCode, Run.pendingLine, Run.errorMessage);
            this.activity.stopProgram();
        } else {
            this.activity.refreshScreen();
        }
    }
}
