/*
 * Broadcast receiver that acts only on the USB serial permission action. If permission is granted,
 * it opens Run.connections[owner.alarmId] on a new thread with six of the owner's settings; if
 * not, it prints a denial status on that connection. Both paths request a redraw.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    // Opens the USB serial connection once the user grants permission.
    final class RunClosure62 extends BroadcastReceiver {
        final Run owner;

        RunClosure62(Run run) {
            super();
            this.owner = run;
        }

        @Override
        @SuppressLint({"InlinedApi"})
        public final void onReceive(Context context, Intent intent) {
            if ("com.velritix.basiccore.USB_SERIAL_PERMISSION".equals(intent.getAction())) {
                // The lock covers only the check and the thread start; the open call runs later on
                // the new thread, outside the lock.
                synchronized(this) {
                    // A missing "permission" extra defaults to false and is treated as denied.
                    if (intent.getBooleanExtra("permission", false)) {
                        (new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                Run.connections[owner.alarmId].open(owner.alarmText, owner.loopDepth, owner.portSetting2, owner.fontIndex, owner.alignIndex, owner.bgColorIndex);
                                owner.requestRedraw();
                            }
                        })).start();
                    } else {
                        // The denial path writes its status and redraws on the receiving thread
                        // itself.
                        Run.connections[this.owner.alarmId].printStatus("Permission Denied ");
                        this.owner.requestRedraw();
                    }

                }
            }
        }
    }
