/*
 * Runnable that binds its two integers to the first and second parameters of Run.jumpSub in a
 * fresh frame. It then passes the frame and the sub's entry to Run.access$5500 and applies the
 * same stop-or-refresh check as the other handler runners.
 */
package com.velritix.basiccore;

    // Runs the BASIC handler with two integer parameters.
    final class RunClosure13 implements Runnable {
        final Run owner;
        final int first;
        final int second;

        RunClosure13(Run run, int first, int second) {
            this.owner = run;
            this.first = first;
            this.second = second;
        }

        @Override
        public final void run() {
            if (Run.jumpSub != null && Run.symbolTable != null) {
                if (Run.running) {
                    ExecState frame;
                    try {
                        frame = Run.symbolTable.newFrame();
                    } catch (OutOfMemoryError e) {
                        Run.reportErrorCode(Messages.StringRes.ERR_OUTOFMEMORY);
                        return;
                    }

                    // The parameter list must be exactly two nodes, each with pairs equal to 1003;
                    // any other shape returns without running the sub and without reporting
                    // anything.
                    PositionNode param = Run.jumpSub.params;
                    if (param == null) {
                        return;
                    }
                    if (param.pairs != 1003) {
                        return;
                    }

                    // Each value is stored under its node's column; for example, first=5 goes to
                    // the local named by the first node's column, wrapped in DoubleValue2.
                    frame.setLocal(param.column, new DoubleValue2(false, this.first));
                    param = param.next;
                    if (param == null) {
                        return;
                    }
                    if (param.pairs != 1003) {
                        return;
                    }

                    frame.setLocal(param.column, new DoubleValue2(false, this.second));
                    // A third parameter node means the arity does not match, so the call is
                    // dropped.
                    if (param.next != null) {
                        return;
                    }

                    Run.access$5500(this.owner, frame, Run.jumpSub.entry);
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
