package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectIntWriteTask implements Runnable {
    final GameObject target;
    final Subroutine holder;
    final Run host;

    ObjectIntWriteTask(Run run, GameObject gameObject, Subroutine sub) {
        host = run;
        target = gameObject;
        holder = sub;
    }

    @Override
    public void run() {
        if (host.isEngineRunning() && target != null && holder != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = holder.getHead();
            // The subroutine must take exactly one 1003 parameter, which receives the target as a
            // 15 entry.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(15, target));
                if (node.getNext() == null) {
                    host.runNestedBlock(vars, holder.getNumber(), 1003);
                    Run.stepCount = null;
                    // The error path returns before scheduleNext, so only one of the two
                    // continues.
                    if (host.hasError()) {
                        host.restoreState(Run.currentLine, Run.parseIndex, Run.currentToken);
                        host.execute();
                        return;
                    }
                    host.scheduleNext();
                }
            }
        }
    }
}
