package com.velritix.basiccore;

class DoubleValuesWriteTask implements Runnable {
    final Run host;

    DoubleValuesWriteTask(Run run) {
        host = run;
    }

    @Override
    public void run() {
        if (Run.lastSub != null && Run.gameView != null && Run.engineReady) {
            // Only a subroutine with no parameters is run. One that expects arguments is skipped
            // without notice.
            if (Run.lastSub.getHead() == null) {
                FieldSlot fields;
                try {
                     fields = Run.gameView.getFields();
                } catch (OutOfMemoryError e) {
                    return;
                }
                host.runNestedBlock(fields, Run.lastSub.getNumber(), 1003);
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
