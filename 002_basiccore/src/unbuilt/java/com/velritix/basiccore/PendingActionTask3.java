package com.velritix.basiccore;

class PendingActionTask3 implements Runnable {
    final Run host;

    PendingActionTask3(Run run) {
        host = run;
    }

    @Override
    public void run() {
        if (Run.currentSub != null && Run.gameView != null && Run.engineReady) {
            // Only a subroutine with no parameters is run. One that expects arguments is skipped
            // without notice.
            if (Run.currentSub.getHead() == null) {
                FieldSlot fields;
                try {
                     fields = Run.gameView.getFields();
                } catch (OutOfMemoryError e) {
                    return;
                }
                host.runNestedBlock(fields, Run.currentSub.getNumber(), 1003);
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
