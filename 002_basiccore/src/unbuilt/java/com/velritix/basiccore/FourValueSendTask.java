package com.velritix.basiccore;

/**
 * Calls the gameEngine subroutine with two ints and then two doubles, bound to its parameters in
 * that order.
 */
class FourValueSendTask implements Runnable {
    final int firstValue;
    final int secondValue;
    final double thirdValue;
    final double fourthValue;
    final Run owner;

    FourValueSendTask(Run run, int i, int i2, double d, double d2) {
        owner = run;
        firstValue = i;
        secondValue = i2;
        thirdValue = d;
        fourthValue = d2;
    }

    @Override
    public void run() {
        if (Run.gameEngine != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                 vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = Run.gameEngine.getHead();
            // Every parameter must be a 1003 node. On a mismatch, the bindings already made stay
            // set and nothing runs.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new ArrayValue(false, firstValue));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new ArrayValue(false, secondValue));
                    node = node.getNext();
                    if (node != null && node.getCode() == 1003) {
                        vars.setItem(node.getValue(), new ArrayValue(false, thirdValue));
                        node = node.getNext();
                        if (node != null && node.getCode() == 1003) {
                            vars.setItem(node.getValue(), new ArrayValue(false, fourthValue));
                            // Runs only when exactly four parameters are declared. Three, or five
                            // or more, leave the call unmade.
                            if (node.getNext() == null) {
                                owner.runNestedBlock(vars, Run.gameEngine.getNumber(), 1003);
                                Run.stepCount = null;
                                // The error path returns before scheduleNext, so only one of the
                                // two continues the program.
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
