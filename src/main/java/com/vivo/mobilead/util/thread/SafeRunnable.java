package com.vivo.mobilead.util.thread;

import android.util.Log;

/** A task whose failure is logged instead of ending its thread. */
public abstract class SafeRunnable implements Runnable {

    public abstract void safelyRun();

    @Override
    public void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            Log.e("SafeRunnable", "task failed", t);
        }
    }
}
