/*
 * Runnable that, while graphics are active and the program is running, builds a frame from
 * Run.symbolTable and binds the sprite and the integer to the two parameters of arrayVar. The
 * sprite is wrapped as a StringValue of type 15. The frame and arrayVar.entry go to
 * Run.access$5500, after which Run.access$3700 runs and Run.isStopped() picks between reporting
 * and stopping or refreshing.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.sprite.Sprite2;

    // Runs a sprite's BASIC handler with the sprite and an integer as parameters.
    final class RunClosure15 implements Runnable {
        final Run run;
        final Sprite2 sprite;
        final ArrayVariable arrayVar;
        final int value;

        RunClosure15(Run run, Sprite2 sprite, ArrayVariable arrayVar, int value) {
            this.run = run;
            this.sprite = sprite;
            this.arrayVar = arrayVar;
            this.value = value;
        }

        @Override
        public final void run() {
            // Each failed precondition returns silently: no graphics, a null sprite or handler, no
            // symbol table, or a program that is not running.
            if (!this.run.isGraphicsActive()) {
                return;
            }
            if (this.sprite == null) {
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

            // The handler must declare exactly two parameter nodes, both with pairs 1003;
            // otherwise the frame is discarded and nothing runs.
            PositionNode param = this.arrayVar.params;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new StringValue(15, this.sprite));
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
            // Run.isStopped() is checked only after both calls, so any error state they leave is
            // reported with its code, position and text before the program stops.
            if (Run.isStopped()) {
                Run.access$5400(this.run, Run.errorCode, Run.errorPos, Run.errorText);
                this.run.stopProgram();
            } else {
                Run.refreshScreen();
            }
        }
    }
