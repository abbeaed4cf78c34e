package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameItem;

class ObjectIntWriteTaskC implements Runnable {
    final GameItem target;
    final Subroutine holder;
    final int index;
    final Run host;

    ObjectIntWriteTaskC(Run run, GameItem gp, Subroutine sub, int i) {
        host = run;
        target = gp;
        holder = sub;
        index = i;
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
            // The item is bound as a 17 entry, where the GameObject tasks use 15. The index goes
            // to the second parameter.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(17, target));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new ArrayValue(false, index));
                    // Runs only with exactly two 1003 parameters. A third blocks the call.
                    if (node.getNext() == null) {
                        host.runNestedBlock(vars, holder.getNumber(), 1003);
                        Run.stepCount = null;
                        // The error path returns before scheduleNext, so only one continues.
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
}
