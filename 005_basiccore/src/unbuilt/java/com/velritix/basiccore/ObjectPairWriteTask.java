/*
 * Runnable that calls a FormState's handler with two GameObjects, both wrapped as Nodes tagged 15.
 * They are bound to the handler's first and second parameters in a new scope from
 * Run.arrayVariables. Either object being null, either parameter missing or not of type 1003, or a
 * third parameter cancels the call. After Run.access$7300 gets the scope and entry,
 * Run.fileHandles is cleared, and the task either reports a pending error and stops the program or
 * refreshes the screen.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectPairWriteTask implements Runnable {
    final GameObject object1;
    final GameObject object2;
    final FormState state;
    final Run activity;

    ObjectPairWriteTask(Run run, GameObject gameObject, GameObject gameObject2, FormState formState) {
        this.activity = run;
        this.object1 = gameObject;
        this.object2 = gameObject2;
        this.state = formState;
    }

    @Override
    public void run() {
        if (!this.activity.isEngineRunning() || this.object1 == null || this.object2 == null || this.state == null) {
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
        statementAlloc.setVariable(first.getKey(), new Node(15, this.object1));
        Position second = first.getNext();
        if (second == null || second.getType() != 1003) {
            return;
        }
        // Order matters: object1 always fills the first parameter and object2 the second.
        statementAlloc.setVariable(second.getKey(), new Node(15, this.object2));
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
