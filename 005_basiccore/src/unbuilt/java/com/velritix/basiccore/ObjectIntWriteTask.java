/*
 * Runnable that invokes a FormState's handler with a GameObject as its first parameter and an int
 * as its second. It uses a new scope from Run.arrayVariables and requires the engine to be
 * running. Both parameters must be type 1003, with no third. The scope and handler entry go to
 * Run.access$7300. Run.fileHandles is reset afterwards, and a pending error leads to error
 * reporting and stopProgram; otherwise the screen is redrawn.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectIntWriteTask implements Runnable {
    final GameObject object;
    final FormState state;
    final int x;
    final Run activity;

    ObjectIntWriteTask(Run run, GameObject gameObject, FormState formState, int i) {
        this.activity = run;
        this.object = gameObject;
        this.state = formState;
        this.x = i;
    }

    @Override
    public void run() {
        if (!this.activity.isEngineRunning() || this.object == null || this.state == null) {
            return;
        }
        if (Run.arrayVariables == null || !Run.running) {
            return;
        }
        Statement statementAlloc;
        try {
            statementAlloc = Run.arrayVariables.newScope();
        } catch (OutOfMemoryError e) {
            Run.setError(R.string.ERR_OUTOFMEMORY);
            return;
        }
        Position first = this.state.getFirstParam();
        if (first == null || first.getType() != 1003) {
            return;
        }
        statementAlloc.setVariable(first.getKey(), new Node(15, this.object));
        Position second = first.getNext();
        if (second == null || second.getType() != 1003) {
            return;
        }
        statementAlloc.setVariable(second.getKey(), new DoubleValue(false, this.x));
        // Example: parameters (o, n) run the handler with o = object and n = x; parameters (o, n,
        // m) run nothing.
        if (second.getNext() != null) {
            return;
        }
        Run.access$7300(this.activity, statementAlloc, this.state.getEntry(), 1003);
        Run.fileHandles = null;
        if (Run.hasError()) {
            Run.access$7800(this.activity, Run.errorCode, Run.pendingLine, Run.errorMessage);
            this.activity.stopProgram();
        } else {
            this.activity.refreshScreen();
        }
    }
}
