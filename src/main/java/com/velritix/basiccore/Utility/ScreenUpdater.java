package com.velritix.basiccore.Utility;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen or the CPU awake while a program asks for it (WakeLock On|Off),
 * lets go of the locks while the app is paused and takes them back on resume.
 */
public class ScreenUpdater {
    private final Interpreter machine;
    private PowerManager.WakeLock screenLock = null;
    private PowerManager.WakeLock cpuLock = null;
    private boolean screenOn = false;
    private boolean cpuOn = false;

    public ScreenUpdater(Interpreter machine) {
        this.machine = machine;
    }

    private PowerManager.WakeLock newLock(int levels, String tag) {
        Context context = machine.getContext();
        PowerManager pm = (context == null) ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return (pm == null) ? null : pm.newWakeLock(levels, tag);
    }

    private static void hold(PowerManager.WakeLock lock, boolean on) {
        if (lock == null) return;
        if (on && !lock.isHeld()) lock.acquire();
        if (!on && lock.isHeld()) lock.release();
    }

    public void keepScreenOn() {
        if (screenLock == null) screenLock = newLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "velritix:screen");
        screenOn = true;
        hold(screenLock, true);
    }

    public void allowScreenOff() { screenOn = false; hold(screenLock, false); }

    public void keepCpuOn() {
        if (cpuLock == null) cpuLock = newLock(PowerManager.PARTIAL_WAKE_LOCK, "velritix:cpu");
        cpuOn = true;
        hold(cpuLock, true);
    }

    public void allowCpuOff() { cpuOn = false; hold(cpuLock, false); }

    // The app went to the background: let go of the locks, keeping what was asked for
    public void pause() { hold(screenLock, false); hold(cpuLock, false); }

    public void resume() { hold(screenLock, screenOn); hold(cpuLock, cpuOn); }

    // Back to the state of a new run: no locks
    public void reset() { allowScreenOff(); allowCpuOff(); }
}
