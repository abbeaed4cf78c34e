package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class ObjectFourValueSendTask implements Runnable {
    final GameObject target;
    final int firstValue;
    final int index;
    final double thirdValue;
    final double fourthValue;
    final Run owner;

    ObjectFourValueSendTask(Run run, GameObject gameObject, int i, int i2, double d, double d2) {
        owner = run;
        target = gameObject;
        firstValue = i;
        index = i2;
        thirdValue = d;
        fourthValue = d2;
    }

    @Override
    public void run() {
        // The target must carry its own subroutine, which receives the event.
        if (owner.isEngineRunning() && target != null && target.getNode() != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = target.getNode().getHead();
            // Binds, in order: the target as a 15 entry, two ints, then two doubles. A non-1003
            // node anywhere stops the chain with earlier bindings kept.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(15, target));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new ArrayValue(false, firstValue));
                    node = node.getNext();
                    if (node != null && node.getCode() == 1003) {
                        vars.setItem(node.getValue(), new ArrayValue(false, index));
                        node = node.getNext();
                        if (node != null && node.getCode() == 1003) {
                            vars.setItem(node.getValue(), new ArrayValue(false, thirdValue));
                            node = node.getNext();
                            if (node != null && node.getCode() == 1003) {
                                vars.setItem(node.getValue(), new ArrayValue(false, fourthValue));
                                // Runs only with exactly five parameters. Fewer or more leave the
                                // subroutine uncalled.
                                if (node.getNext() == null) {
                                    owner.runNestedBlock(vars, target.getNode().getNumber(), 1003);
                                    Run.stepCount = null;
                                    // The error path returns before scheduleNext, so only one of
                                    // the two continues.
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
        }
    }
}
