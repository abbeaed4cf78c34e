/*
 * Runnable that calls the handler returned by the GameObject's getHandler with five arguments in a
 * new scope from Run.arrayVariables. The object itself is bound as a Node tagged 15, followed by
 * the ints x and y and the doubles x2 and y2 as DoubleValues. Each of the five parameters must
 * exist and be of type 1003, and a sixth cancels the call. After Run.access$7300 receives the
 * scope and the handler's entry, Run.fileHandles is cleared, and either the pending error is
 * reported and the program stopped, or the screen is refreshed.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectValueSendTask4 implements Runnable {
    final GameObject object;
    final int x;
    final int y;
    final double x2;
    final double y2;
    final Run activity;

    ObjectValueSendTask4(Run run, GameObject gameObject, int i, int i2, double d, double d2) {
        this.activity = run;
        this.object = gameObject;
        this.x = i;
        this.y = i2;
        this.x2 = d;
        this.y2 = d2;
    }

    @Override
    public void run() {
        // getHandler is called again later, so a handler must be present both here and at the
        // call.
        if (!this.activity.isEngineRunning() || this.object == null || this.object.getHandler() == null) {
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
        Position first = this.object.getHandler().getFirstParam();
        if (first == null) {
            return;
        }
        if (first.getType() != 1003) {
            return;
        }
        statementAlloc.setVariable(first.getKey(), new Node(15, this.object));
        Position second = first.getNext();
        if (second == null || second.getType() != 1003) {
            return;
        }
        statementAlloc.setVariable(second.getKey(), new DoubleValue(false, this.x));
        Position third = second.getNext();
        if (third == null) {
            return;
        }
        if (third.getType() != 1003) {
            return;
        }
        statementAlloc.setVariable(third.getKey(), new DoubleValue(false, this.y));
        Position fourth = third.getNext();
        if (fourth == null || fourth.getType() != 1003) {
            return;
        }
        statementAlloc.setVariable(fourth.getKey(), new DoubleValue(false, this.x2));
        Position fifth = fourth.getNext();
        if (fifth == null) {
            return;
        }
        // A fifth parameter of another type skips the whole call, just as the earlier type checks
        // do.
        if (fifth.getType() == 1003) {
            statementAlloc.setVariable(fifth.getKey(), new DoubleValue(false, this.y2));
            if (fifth.getNext() != null) {
                return;
            }
            // Example: handler parameters (o, a, b, c, d) receive the object, x, y, x2 and y2 in
            // that order.
            Run.access$7300(this.activity, statementAlloc, this.object.getHandler().getEntry(), 1003);
            Run.fileHandles = null;
            if (Run.hasError()) {
                Run.access$7800(this.activity, Run.errorCode, Run.pendingLine, Run.errorMessage);
                this.activity.stopProgram();
            } else {
                this.activity.refreshScreen();
            }
        }
    }
}
