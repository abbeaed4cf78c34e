/*
 * Runnable that calls the handler in Run.lastFunc with no arguments, using a new scope from
 * Run.arrayVariables, but only when that handler declares no parameters. After Run.access$7300
 * runs, Run.fileHandles is cleared. Then either a pending error is reported and the program
 * stopped, or the screen is refreshed.
 */
package com.velritix.basiccore;

class PendingActionTask2 implements Runnable {
    final Run activity;

    PendingActionTask2(Run run) {
        this.activity = run;
    }

    @Override
    public void run() {
        if (Run.lastFunc == null || Run.arrayVariables == null || !Run.running) {
            return;
        }

        Position first = Run.lastFunc.getFirstParam();
        // Any declared parameter means there is nothing to bind, so the call is skipped.
        if (first != null) {
            return;
        }

        Statement statementAlloc;
        try {
            statementAlloc = Run.arrayVariables.newScope();
        } catch (OutOfMemoryError e) {
            Run.setError(R.string.ERR_OUTOFMEMORY);
            return;
        }

        Run.access$7300(this.activity, statementAlloc, Run.lastFunc.getEntry(), 1003);
        Run.fileHandles = null;

        if (Run.hasError()) {
            Run.access$7800(this.activity, Run.errorCode, Run.pendingLine, Run.errorMessage);
            this.activity.stopProgram();
        } else {
            this.activity.refreshScreen();
        }
    }
}
