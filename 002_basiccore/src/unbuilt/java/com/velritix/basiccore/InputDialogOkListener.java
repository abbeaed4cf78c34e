package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.GameObject;

class InputDialogOkListener implements Runnable {
    final GameObject host;
    final Subroutine source;
    final Run owner;

    InputDialogOkListener(Run run, GameObject gameObject, Subroutine sub) {
        owner = run;
        host = gameObject;
        source = sub;
    }

    @Override
    public void run() {
        // The event is dropped unless the engine is running and the object, subroutine and view
        // all exist.
        if (owner.isEngineRunning() && host != null && source != null && Run.gameView != null && Run.engineReady) {
            FieldSlot vars;
            try {
                vars = Run.gameView.getFields();
            } catch (OutOfMemoryError e) {
                return;
            }
            Node node = source.getHead();
            // The subroutine must take exactly one 1003 parameter. It receives the object as a 15
            // entry.
            if (node != null && node.getCode() == 1003) {
                vars.setItem(node.getValue(), new StackEntry(15, host));
                if (node.getNext() == null) {
                    owner.runNestedBlock(vars, source.getNumber(), 1003);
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
