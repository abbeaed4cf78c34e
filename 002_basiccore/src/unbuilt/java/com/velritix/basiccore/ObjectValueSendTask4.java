package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectValueSendTask4 implements Runnable {
    final GameObject target;
    final Subroutine holder;
    final int index;
    final Run owner;

    ObjectValueSendTask4(Run run, GameObject gameObject, Subroutine sub, int i) {
        owner = run;
        target = gameObject;
        holder = sub;
        index = i;
    }

    @Override
    public void run() {
        if (owner.isEngineRunning() && target != null && holder != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = holder.getHead();
            // The target goes to the first parameter as a 15 entry, and the index to the second.
            // Both must be 1003 nodes.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(15, target));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new ArrayValue(false, index));
                    // Runs only with exactly two parameters. A third blocks the call.
                    if (node.getNext() == null) {
                        owner.runNestedBlock(vars, holder.getNumber(), 1003);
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
