package com.vivo.unionsdk.utils;

/** A task that never lets an exception escape the thread it runs on. */
public abstract class SafetyTask implements Runnable {
    public abstract void doTask();

    @Override
    public final void run() {
        try {
            doTask();
        } catch (Throwable t) {
            LOG.e("SafetyTask", "task failed", t);
        }
    }
}
