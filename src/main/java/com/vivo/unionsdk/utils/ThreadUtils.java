/*
 * Holds one lazily made main-thread Handler and one cached thread pool, both shared by the whole
 * process. runOnUiThread runs the task at once when already on the main looper and posts it
 * otherwise. The delayed variant always posts, so removeFromUiThread can cancel it before it
 * fires.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Main-thread and worker-thread posting for the SDK. */
public class ThreadUtils {
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // The counter is shared by every thread this factory makes, so threads are named
            // unionsdk-1, unionsdk-2 and so on.
            return new Thread(r, "unionsdk-" + count.incrementAndGet());
        }
    };
    /**
     * In a cached pool, idle threads are reused and a new thread is made whenever none is free,
     * with no upper bound.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(sThreadFactory);
    private static Handler uiHandler;

    /**
     * Synchronized so that two threads racing on the first call end up sharing one Handler.
     */
    private static synchronized Handler ui() {
        if (uiHandler == null) uiHandler = new Handler(Looper.getMainLooper());
        return uiHandler;
    }

    public static void runOnUiThread(Runnable r) {
        // When run inline, the task finishes before this method returns, and removeFromUiThread
        // can no longer cancel it.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else ui().post(r);
    }

    public static void runOnUiThread(long delayMs, Runnable r) {
        ui().postDelayed(r, delayMs);
    }

    public static void removeFromUiThread(Runnable r) {
        ui().removeCallbacks(r);
    }

    public static void runOnWorkerThread(Runnable r) {
        WORKER.execute(r);
    }
}
