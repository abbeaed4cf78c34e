package com.velritix.basiccore.sprite;

import android.util.Log;

/**
 * Engine-wide logging.
 *
 * <p>Provides a single {@link #warn} entry point that logs a warning both via
 * the Android {@link android.util.Log} system (tag {@code "GameEngine"}) and
 * as a Java stack-trace printout.
 *
 * @see Log
 */
public final class EngineLog {
    private static long MAX_PARTICLES;
    private static long SPAWN_LIMIT;

    /**
     * Logs an engine warning via {@code Log.e} and prints a stack trace.
     *
     * @param msg human-readable warning description
     */
    public static void warn(String msg) {
        Log.e("GameEngine", "GAME ENGINE WARNING: " + msg);
        // Created only to print the caller's stack trace. It is never thrown.
        new Exception("GAME ENGINE WARNING: " + msg).printStackTrace();
    }

}
