/*
 * Runnable that calls the handler in Run.keyHandler with no arguments, in a new scope from
 * Run.arrayVariables, and only if that handler has no parameters. Afterwards Run.fileHandles is
 * cleared, and then either a pending error is reported and the program stopped, or the screen is
 * refreshed.
 */
package com.velritix.basiccore;

class PendingLoadWriteTask implements Runnable {
    final Run activity;

    PendingLoadWriteTask(Run run) {
        this.activity = run;
    }

    @Override
    public void run() {
        if (Run.keyHandler == null || Run.arrayVariables == null || !Run.running) {
            return;
        }

        Position first = Run.keyHandler.getFirstParam();
        // The parameter check comes first, so no scope is allocated for a handler that declares
        // parameters.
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

        Run.access$7300(this.activity, statementAlloc, Run.keyHandler.getEntry(), 1003);
        Run.fileHandles = null;

        if (Run.hasError()) {
            Run.access$7800(this.activity, Run.errorCode, Run.pendingLine, Run.errorMessage);
            this.activity.stopProgram();
        } else {
            this.activity.refreshScreen();
        }
    }
}
