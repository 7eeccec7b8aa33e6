/*
 * A process-wide singleton with two ways to run work: an unbounded cached pool for plain
 * Runnables, and named serial queues, each a NamedHandlerThread driven by an IdleQuitHandler. A
 * named queue is created on its first post and ends itself after idle time by calling
 * removeHandler, so one name can map to different threads over time. Creation and removal are
 * synchronized on the manager, so the map lookup-and-create and the removal do not interleave.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.VLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private static ThreadManager instance;

    /**
     * 核心线程池大小
     */
    private static final int CORE_POOL_SIZE = 4;

    /**
     * 最大线程池大小
     */
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;

    /**
     * 线程空闲保活时长 (秒)
     */
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * 线程工厂
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers pool threads from 1 upward, one number per created thread.
        private final AtomicInteger nextId = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r, Base64DecryptUtils.decrypt(new byte[]{}, 245) + nextId.getAndIncrement());
        }
    };

    private final ExecutorService executor;

    private final ConcurrentHashMap<String, IdleQuitHandler> handlers = new ConcurrentHashMap<>();

    private static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 225);

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 单例获取线程管理器
     *
     * @return 线程管理器
     */
    public static synchronized ThreadManager getInstance() {
        if (null == instance) {
            instance = new ThreadManager();
        }
        return instance;
    }

    /**
     * 获取线程池
     *
     * @return 线程池
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    private ThreadManager() {
        SynchronousQueue<Runnable> workQueue = new SynchronousQueue<>();

        // With a SynchronousQueue no task waits in a queue: each one goes to an idle thread or to
        // a newly created one, so under load the pool grows without bound.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                workQueue, threadFactory);
        // 允许核心线程超时退出
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    private synchronized Handler getOrCreateHandler(String name) {
        IdleQuitHandler handler = handlers.get(name);
        if (handler == null) {
            VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 22), HexDecryptUtils.decrypt(new byte[]{}, 72) + name);
            HandlerThread thread = new NamedHandlerThread(name);
            // The thread must be started before getLooper, which blocks until its looper is ready.
            thread.start();
            handler = new IdleQuitHandler(name, thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }

    public synchronized void removeHandler(String name) {
        VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 141), Base64DecryptUtils.decrypt(new byte[]{}, 192) + name);
        Handler remove = handlers.remove(name);
        // Looper.quit drops any messages still queued, delayed ones included. It is called from
        // the handler thread itself when its quit message runs.
        if (remove != null && remove.getLooper() != null) {
            remove.getLooper().quit();
        }
    }

    public void post(Runnable r, String name) {
        getOrCreateHandler(name).post(r);
    }

    public void postDelayed(Runnable r, String name, long delayMillis) {
        getOrCreateHandler(name).postDelayed(r, delayMillis);
    }

    /**
     * Removes pending messages with the same what on that queue first, so only the newest runnable
     * for each what stays queued.
     */
    public void postWhat(Runnable r, String name, int what) {
        final Handler handler = getOrCreateHandler(name);
        handler.removeMessages(what);
        Message m = Message.obtain(handler, r);
        m.what = what;
        m.sendToTarget();
    }

    public void postWhatDelayed(Runnable r, String name, int what, long delayMillis) {
        final Handler handler = getOrCreateHandler(name);
        handler.removeMessages(what);
        Message m = Message.obtain(handler, r);
        m.what = what;
        // Same replacement as postWhat, but the message falls due after delayMillis.
        handler.sendMessageDelayed(m, delayMillis);
    }
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
}
