/*
 * A single shared worker thread created when the class loads, with static helpers to run, delay,
 * cancel or replace Runnables on it. Every call goes through the same handler, so tasks run one at
 * a time in queue order.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * 工作线程
 */
public class WorkerHandler {
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    static {
        workerThread = new NamedHandlerThread(HexDecryptUtils.decrypt(new byte[]{}, 98));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static void postImmediate(Runnable run) {
        runWithPriority(run, 0, Thread.NORM_PRIORITY);
    }

    public static void postWithPriority(final Runnable run, int priority) {
        runWithPriority(run, 0, priority);
    }

    public static void runWithPriority(final Runnable run, long delay, int priority) {
        // Thread.setPriority takes 1 to 10, and the value stays on the worker thread for all later
        // tasks, not just this one.
        workerThread.setPriority(priority);
        // When called on the worker thread itself, the runnable runs at once and any delay is
        // ignored.
        if (workerThread.getThreadId() == Process.myTid()) {
            run.run();
        } else {
            workerHandler.postDelayed(run, delay);
        }
    }

    public static void cancel(Runnable runnable) {
        workerHandler.removeCallbacks(runnable);
    }

    public static void postWhat(int what, Runnable runnable) {
        // Drops any queued message with this what, so the new runnable replaces it.
        workerHandler.removeMessages(what);
        Message m = Message.obtain(workerHandler, runnable);
        m.what = what;
        m.sendToTarget();
    }

    public interface Callback2 {
        void onResult(Object result);
    }
}
