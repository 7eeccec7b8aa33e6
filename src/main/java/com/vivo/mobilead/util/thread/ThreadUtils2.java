/*
 * Sends Runnables and Callables to one of five places: a fixed four-thread pool, a fixed
 * two-thread pool, a cached pool, a dedicated HandlerThread, or a Handler on the main Looper. Each
 * executor sits in its own nested holder class, so the JVM builds it the first time that holder is
 * touched. runOnMainThread and runOffMainThread compare the caller's Looper with the main Looper
 * to decide whether to run the task inline or hand it off. The main-Looper Handler is shared by
 * posting, delaying and removal, so removal reaches only runnables posted through that same
 * Handler.
 */
package com.vivo.mobilead.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 使用线程池，不自己创建线程。
 * 主要使用静态内部类的方式来避免重复创建，该方式为线程安全方式。
 */
public class ThreadUtils2 {
    public static class WorkerPoolHolder {
        /**
         * Core and maximum sizes are both 4 and the LinkedBlockingDeque has no capacity bound, so
         * no more than four threads run and extra tasks wait in the queue instead of being
         * rejected for lack of room.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(HexDecryptUtils.decrypt(new byte[]{}, 58)));
        public static ThreadPoolExecutor getPool() { return pool; }
    }
    public static class SmallPoolHolder {
        /**
         * Same layout as the worker pool but with two threads, so at most two of these tasks run
         * at once and the rest queue.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(HexDecryptUtils.decrypt(new byte[]{}, 80)));
        public static ThreadPoolExecutor getPool() { return pool; }
    }
    public static class CachedPoolHolder {
        /**
         * A cached pool makes a new thread whenever no idle one is free and has no thread limit,
         * so a burst of submitTask calls can start many threads at once.
         */
        private static ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(Base64DecryptUtils.decrypt(new byte[]{}, 241)));
        public static ExecutorService getExecutor() { return executor; }
    }
    public static class HandlerThreadHolder {
        private static final HandlerThread thread = new HandlerThread(Base64DecryptUtils.decrypt(new byte[]{}, 148));
        private static Handler handler;
        static
        {
            //启动线程
            thread.start();
            // The thread has to be started first, because HandlerThread.getLooper returns null for
            // a thread that is not alive, and the Handler needs that looper.
            handler = new Handler(thread.getLooper());
        }
        public static Handler getHandler() { return handler; }
    }
    public static class MainHandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        public static Handler getHandler() { return handler; }
    }

    /**
     * Any exception thrown by the task is held in the returned Future and only surfaces when get()
     * is called.
     */
    public static <T> Future<T> submitTask(Callable<T> task) {
        return CachedPoolHolder.getExecutor().submit(task);
    }

    public static void runOnWorker(Runnable runnable) {
        WorkerPoolHolder.getPool().execute(runnable);
    }

    public static void runOffMainThread(Runnable runnable) {
        // Looper.myLooper() is null on a plain pool thread, so any thread other than the main one
        // takes the else branch.
        if(Looper.getMainLooper() == Looper.myLooper()) // main thread
        {
            WorkerPoolHolder.getPool().execute(runnable);
        }
        else
        {
            // The caller is already off the main thread, so the task runs right away on the
            // caller's own thread and blocks it until the task finishes.
            runnable.run();
        }
    }

    public static void runOnSmallPool(Runnable runnable) {
        SmallPoolHolder.getPool().execute(runnable);
    }

    /**
     * 随到随执行
     *
     * @param runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is queued and runs later on the main thread.
        if(Looper.getMainLooper() == Looper.myLooper())
        {
            runnable.run();
        }
        else
        {
            MainHandlerHolder.getHandler().post(runnable);
        }
    }

    /**
     * 移除主线程任务
     *
     * @param runnable
     */
    public static void removeFromMain(Runnable runnable) {
        // Only pending posts of this exact Runnable instance are dropped; a run that has already
        // started is not stopped.
        MainHandlerHolder.getHandler().removeCallbacks(runnable);
    }

    public static void postLatestDelayed(Runnable runnable, long time) {
        // Clearing every pending callback and message first means only the newest runnable stays
        // queued: posting A with 500 ms, then B 100 ms later, cancels A so only B runs.
        HandlerThreadHolder.getHandler().removeCallbacksAndMessages(null);
        HandlerThreadHolder.getHandler().postDelayed(runnable, time);
    }


    /**
     * 延时执行
     *
     * @param runnable
     * @param delayMills
     */
    public static void postMainDelayed(Runnable runnable, long delayMills) {
        MainHandlerHolder.getHandler().postDelayed(runnable, delayMills);
    }

    /**
     * Does the same as removeFromMain.
     */
    public static void cancelMainTask(Runnable runnable) {
        MainHandlerHolder.getHandler().removeCallbacks(runnable);
    }
}
