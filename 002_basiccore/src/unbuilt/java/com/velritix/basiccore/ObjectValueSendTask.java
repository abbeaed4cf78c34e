package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectValueSendTask implements Runnable {
    final GameObject host;
    final Subroutine source;
    final int value;
    final Run owner;

    ObjectValueSendTask(Run run, GameObject gameObject, Subroutine sub, int i) {
        owner = run;
        host = gameObject;
        source = sub;
        value = i;
    }

    @Override
    public void run() {
        if (owner.isEngineRunning() && host != null && source != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                 vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = source.getHead();
            // The object goes to the first parameter as a 15 entry, and the value to the second.
            // Both must be 1003 nodes.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(15, host));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new ArrayValue(false, value));
                    // Runs only with exactly two parameters. A third blocks the call.
                    if (node.getNext() == null) {
                        owner.runNestedBlock(vars, source.getNumber(), 1003);
                        Run.stepCount = null;
                        // The error path returns before scheduleNext, so only one continues.
                        if (owner.hasError()) {
                            owner.restoreState(Run.currentLine, Run.parseIndex, Run.currentToken);
                            owner.execute();
                            return;
                        }
                        owner.scheduleNext();
                    }
                }
            }
        }
    }
}
