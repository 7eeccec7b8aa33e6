/*
 * Creates the thread pools and thread factories used for background work. The cached executor has
 * no core threads and no upper bound, keeps idle threads for 60 seconds, and hands each task
 * straight to a thread through a SynchronousQueue, so a new thread starts whenever no idle one is
 * free.
 */
package com.vivo.httpdns.dispatch;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {

    public static synchronized ExecutorService newCachedExecutor() {
        return new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                newThreadFactory(HexDecryptUtils.decrypt(new byte[]{}, 242), false)
        );
    }

    /**
     * Every thread made by one factory gets the same name; the daemon flag decides whether those
     * threads keep the JVM alive.
     */
    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
