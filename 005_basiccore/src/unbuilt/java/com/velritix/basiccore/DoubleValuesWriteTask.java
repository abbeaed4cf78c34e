/*
 * Runnable that calls the handler held in Run.lastSub with two ints and two doubles, bound in
 * order to its parameters in a new scope from Run.arrayVariables. Each of the four parameters must
 * exist and be of type 1003, and a fifth parameter cancels the call. After Run.access$7300
 * receives the scope and the handler's entry, Run.fileHandles is cleared. Then either the error is
 * reported and the program stopped, or the screen is refreshed.
 */
package com.velritix.basiccore;

class DoubleValuesWriteTask implements Runnable {
    final Run activity;
    final int x;
    final int y;
    final double x2;
    final double y2;

    DoubleValuesWriteTask(Run run, int i, int i2, double d, double d2) {
        this.activity = run;
        this.x = i;
        this.y = i2;
        this.x2 = d;
        this.y2 = d2;
    }

    @Override
    public void run() {
        if (Run.lastSub == null || Run.arrayVariables == null || !Run.running) {
            return;
        }

        Statement statementAlloc;
        try {
            // A failed allocation becomes the interpreter's out-of-memory error instead of
            // propagating, and no handler runs.
            statementAlloc = Run.arrayVariables.newScope();
        } catch (OutOfMemoryError e) {
            Run.setError(R.string.ERR_OUTOFMEMORY);
            return;
        }

        Position first = Run.lastSub.getFirstParam();
        if (first == null || first.getType() != 1003) {
            return;
        }

        statementAlloc.setVariable(first.getKey(), new DoubleValue(false, this.x));

        Position second = first.getNext();
        if (second == null || second.getType() != 1003) {
            return;
        }

        statementAlloc.setVariable(second.getKey(), new DoubleValue(false, this.y));

        Position third = second.getNext();
        if (third == null || third.getType() != 1003) {
            return;
        }

        statementAlloc.setVariable(third.getKey(), new DoubleValue(false, this.x2));

        Position fourth = third.getNext();
        if (fourth == null || fourth.getType() != 1003) {
            return;
        }

        statementAlloc.setVariable(fourth.getKey(), new DoubleValue(false, this.y2));

        // Example: a handler with parameters a, b, c, d gets a=x, b=y, c=x2, d=y2; with parameters
        // a through e nothing runs.
        if (fourth.getNext() != null) {
            return;
        }

        Run.access$7300(this.activity, statementAlloc, Run.lastSub.getEntry(), 1003);
        Run.fileHandles = null;

        if (Run.hasError()) {
            Run.access$7800(this.activity, Run.errorCode, Run.pendingLine, Run.errorMessage);
            this.activity.stopProgram();
        } else {
            this.activity.refreshScreen();
        }
    }
}
