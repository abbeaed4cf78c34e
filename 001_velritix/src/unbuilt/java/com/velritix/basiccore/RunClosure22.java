/*
 * Runnable that calls the sprite's idleEvent handler with five arguments: the sprite as a
 * StringValue of type 15, then column, row, x and y, each wrapped in DoubleValue2. It runs only
 * while graphics are active and the program is running, and it builds its frame from
 * Run.symbolTable. The frame goes with idleEvent.entry to Run.access$5500, then Run.access$3700 is
 * called and the program either reports the stored error and stops or refreshes the screen.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.sprite.Sprite2;

    // Runs a sprite's idle handler with the sprite, two integers and two doubles as parameters.
    final class RunClosure22 implements Runnable {
        final Run run;
        final Sprite2 sprite;
        final int column;
        final int row;
        final double x;
        final double y;

        RunClosure22(Run run, Sprite2 sprite, int column, int row, double x, double y) {
            this.run = run;
            this.sprite = sprite;
            this.column = column;
            this.row = row;
            this.x = x;
            this.y = y;
        }

        @Override
        public final void run() {
            if (!this.run.isGraphicsActive()) {
                return;
            }
            if (this.sprite == null) {
                return;
            }
            // A sprite without an idle handler is skipped silently.
            if (this.sprite.idleEvent == null) {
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
                // A failed frame allocation reports the out-of-memory code and returns.
                Run.reportErrorCode(Messages.StringRes.ERR_OUTOFMEMORY);
                return;
            }

            // The handler must declare exactly five parameter nodes, each with pairs 1003, bound
            // in the order sprite, column, row, x, y. For example, a handler with four parameters
            // binds up to x, finds no fifth node and never runs.
            PositionNode param = this.sprite.idleEvent.params;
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

            frame.setLocal(param.column, new DoubleValue2(false, this.column));
            param = param.next;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new DoubleValue2(false, this.row));
            param = param.next;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new DoubleValue2(false, this.x));
            param = param.next;
            if (param == null) {
                return;
            }
            if (param.pairs != 1003) {
                return;
            }

            frame.setLocal(param.column, new DoubleValue2(false, this.y));
            // A sixth parameter node also cancels the call.
            if (param.next != null) {
                return;
            }

            Run.access$5500(this.run, frame, this.sprite.idleEvent.entry);
            Run.access$3700();
            if (Run.isStopped()) {
                Run.access$5400(this.run, Run.errorCode, Run.errorPos, Run.errorText);
                this.run.stopProgram();
            } else {
                Run.refreshScreen();
            }
        }
    }
