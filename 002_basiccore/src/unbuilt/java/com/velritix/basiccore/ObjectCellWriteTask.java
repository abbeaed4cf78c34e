package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectCellWriteTask implements Runnable {
    final GameObject firstTarget;
    final Subroutine holder;
    final GameObject host;
    final Run owner;

    ObjectCellWriteTask(Run run, GameObject gameObject, GameObject gameObject2, Subroutine sub) {
        owner = run;
        firstTarget = gameObject;
        host = gameObject2;
        holder = sub;
    }

    @Override
    public void run() {
        // Both objects, the subroutine and the view must exist, or the event is dropped.
        if (owner.isEngineRunning() && firstTarget != null && host != null && holder != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = holder.getHead();
            // Binds firstTarget to the first parameter and host to the second, both as 15 entries.
            // Each parameter must be a 1003 node.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(15, firstTarget));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new StackEntry(15, host));
                    // Runs only with exactly two parameters. A third parameter blocks the call.
                    if (node.getNext() == null) {
                        owner.runNestedBlock(vars, holder.getNumber(), 1003);
                        Run.stepCount = null;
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
