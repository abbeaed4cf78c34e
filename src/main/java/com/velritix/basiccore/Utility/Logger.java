package com.velritix.basiccore.Utility;

import android.util.Log;

/**
 * Game engine warnings, written to the Android log.
 */
public final class Logger {
    public static void log(String tag, String msg) {
        Log.w(tag, "GAME ENGINE WARNING: " + msg);
    }
}
