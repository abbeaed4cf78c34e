package com.velritix.basiccore;

class PendingActionTask2 implements Runnable {
    final Run host;

    PendingActionTask2(Run run) {
        host = run;
    }

    @Override
    public void run() {
        if (Run.lastFunc != null && Run.gameView != null && Run.engineReady) {
            // Only a function with no parameters is run. One that expects arguments is skipped
            // without notice.
            if (Run.lastFunc.getHead() == null) {
                FieldSlot fields;
                try {
                     fields = Run.gameView.getFields();
                } catch (OutOfMemoryError e) {
                    return;
                }
                host.runNestedBlock(fields, Run.lastFunc.getNumber(), 1003);
                Run.stepCount = null;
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
