/*
 * Provides one shared thread pool whose core size is the CPU count, whose maximum is twice that,
 * and whose threads get numbered names. The pool is built whenever a ThreadPoolManager is
 * constructed, and getInstance does that once. Because the queue is an unbounded
 * LinkedBlockingQueue, extra tasks wait in it instead of starting threads beyond the core size.
 */
package app.concurrent;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppLogger;

public class ThreadPoolManager {
    public static ThreadPoolManager instance;
    /**
     * Static, so it is shared by all instances and replaced whenever initExecutor runs again.
     */
    public static ExecutorService executor;

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int corePoolSize = cpuCount;
    public static final int maxPoolSize = corePoolSize * 2;
    /**
     * Has no capacity bound, so offers to it succeed and submitted tasks wait here while all core
     * threads are busy.
     */
    public static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    public ThreadPoolManager() {
        initExecutor();
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so threads get the suffixes 1, 2, 3 in creation order.
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, Base64DecryptUtils.decrypt(new byte[]{}, 67) + threadCount.getAndIncrement());
        }
    };

    public final void initExecutor() {
        // Threads above the core count are dropped after 60 idle seconds; core threads stay, since
        // core timeout is off by default.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                60L, TimeUnit.SECONDS,
                taskQueue, threadFactory, new RejectHandler()) {
            @Override
            public void execute(Runnable command) {
                super.execute(command);
            }
        };
    }

    public void execute(Runnable task) {
        // Relies on the static executor that the constructor built.
        executor.execute(task);
    }

    public static class RejectHandler implements RejectedExecutionHandler {
        public RejectHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A rejected task is only logged and dropped; the submitting caller gets no exception.
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0), Base64DecryptUtils.decrypt(new byte[]{}, 224));
        }
    }
}
