/*
 * Runnable that runs arrayVar's handler for a text block and an integer. It requires active
 * graphics and a running program, builds a frame from Run.symbolTable, and binds the text block as
 * a StringValue of type 17 and the value as DoubleValue2. The frame and arrayVar.entry go to
 * Run.access$5500, followed by Run.access$3700 and the stop-or-refresh check.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.sprite.TextBlock;

    // Runs a text block's BASIC handler with the text block and an integer as parameters.
    final class RunClosure25 implements Runnable {
        final Run run;
        final TextBlock textBlock;
        final ArrayVariable arrayVar;
        final int value;

        RunClosure25(Run run, TextBlock textBlock, ArrayVariable arrayVar, int value) {
            this.run = run;
            this.textBlock = textBlock;
            this.arrayVar = arrayVar;
            this.value = value;
        }

        @Override
        public final void run() {
            // Each failed precondition returns without reporting anything.
            if (!this.run.isGraphicsActive()) {
                return;
            }
            if (this.textBlock == null) {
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

            // The handler must declare exactly two nodes with pairs 1003; otherwise the frame is
            // discarded and the handler does not run.
            PositionNode param = this.arrayVar.params;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            // The text block uses type code 17, unlike the sprite runners, which use 15.
            frame.setLocal(param.column, new StringValue(17, this.textBlock));
            param = param.next;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new DoubleValue2(false, this.value));
            if (param.next != null) {
                return;
            }

            Run.access$5500(this.run, frame, this.arrayVar.entry);
            Run.access$3700();
            // Any error state left by the calls is reported before the program stops; otherwise
            // the screen is refreshed.
            if (Run.isStopped()) {
                Run.access$5400(this.run, Run.errorCode, Run.errorPos, Run.errorText);
                this.run.stopProgram();
            } else {
                Run.refreshScreen();
            }
        }
    }
