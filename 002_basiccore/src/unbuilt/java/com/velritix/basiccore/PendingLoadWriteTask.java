package com.velritix.basiccore;

class PendingLoadWriteTask implements Runnable {
    final int firstValue;
    final int secondValue;
    final Run owner;

    PendingLoadWriteTask(Run run, int i, int i2) {
        owner = run;
        firstValue = i;
        secondValue = i2;
    }

    @Override
    public void run() {
        if (Run.keyHandler != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                 vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = Run.keyHandler.getHead();
            // The two ints go to the first and second parameters in order. Both must be 1003
            // nodes.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new ArrayValue(false, firstValue));
                node = node.getNext();
                if (node != null && node.getCode() == 1003) {
                    vars.setItem(node.getValue(), new ArrayValue(false, secondValue));
                    // Runs only with exactly two parameters. A third blocks the call.
                    if (node.getNext() == null) {
                        owner.runNestedBlock(vars, Run.keyHandler.getNumber(), 1003);
                        Run.stepCount = null;
                        // The error path returns before scheduleNext, so only one of the two
                        // continues.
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
