/*
 * Runnable that, when graphics are active and the program is running, builds a frame from
 * Run.symbolTable and binds spriteA and spriteB, each a StringValue of type 15, to the handler's
 * two parameters. It passes the frame with arrayVar.entry to Run.access$5500 and then calls
 * Run.access$3700. Run.isStopped() then chooses between reporting the stored error and stopping,
 * or refreshing the screen.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.sprite.Sprite2;

    // Runs a BASIC handler with two sprites as parameters.
    final class RunClosure18 implements Runnable {
        final Run run;
        final Sprite2 spriteA;
        final Sprite2 spriteB;
        final ArrayVariable arrayVar;

        RunClosure18(Run run, Sprite2 spriteA, Sprite2 spriteB, ArrayVariable arrayVar) {
            this.run = run;
            this.spriteA = spriteA;
            this.spriteB = spriteB;
            this.arrayVar = arrayVar;
        }

        @Override
        public final void run() {
            if (!this.run.isGraphicsActive()) {
                return;
            }
            // Both sprites must be non-null; if either is missing, the call is cancelled without a
            // report.
            if (this.spriteA == null) {
                return;
            }
            if (this.spriteB == null) {
                return;
            }
            if (this.arrayVar == null) {
                return;
            }
            if (Run.symbolTable == null) {
                return;
            }
            if (!Run.running) {
                return;
            }

            ExecState frame;
            try {
                frame = Run.symbolTable.newFrame();
            } catch (OutOfMemoryError e) {
                Run.reportErrorCode(Messages.StringRes.ERR_OUTOFMEMORY);
                return;
            }

            // Parameters are matched by position: spriteA goes to the first node and spriteB to
            // the second, so the handler must declare exactly two nodes with pairs 1003.
            PositionNode param = this.arrayVar.params;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new StringValue(15, this.spriteA));
            param = param.next;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new StringValue(15, this.spriteB));
            if (param.next != null) {
                return;
            }

            Run.access$5500(this.run, frame, this.arrayVar.entry);
            Run.access$3700();
            if (Run.isStopped()) {
                Run.access$5400(this.run, Run.errorCode, Run.errorPos, Run.errorText);
                this.run.stopProgram();
            } else {
                Run.refreshScreen();
            }
        }
    }
