/*
 * Runnable that does the same for Run.inputValue: when that handler has a null parameter list, it
 * fills a new frame from Run.symbolTable, passes it with the entry to Run.access$5500, calls
 * Run.access$3700, then reports the stored error and stops, or refreshes the screen.
 */
package com.velritix.basiccore;

    // Runs the BASIC handler for input, which takes no parameters.
    final class RunClosure11 implements Runnable {
        final Run owner;

        RunClosure11(Run run) {
            this.owner = run;
        }

        @Override
        public final void run() {
            if (Run.inputValue != null && Run.symbolTable != null) {
                if (Run.running) {
                    // A handler that declares parameters is ignored, since none are supplied here.
                    if (Run.inputValue.params == null) {
                        ExecState frame;
                        try {
                            frame = Run.symbolTable.newFrame();
                        } catch (OutOfMemoryError e) {
                            // A failed frame allocation reports the error by code and returns
                            // early.
                            Run.reportErrorCode(Messages.StringRes.ERR_OUTOFMEMORY);
                            return;
                        }

                        Run.access$5500(this.owner, frame, Run.inputValue.entry);
                        Run.access$3700();
                        if (Run.isStopped()) {
                            Run.access$5400(this.owner, Run.errorCode, Run.errorPos, Run.errorText);
                            this.owner.stopProgram();
                        } else {
                            Run.refreshScreen();
                        }
                    }
                }
            }
        }
    }
