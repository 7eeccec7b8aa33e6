/*
 * Lazily creates one singleton that starts a HandlerThread for each id in threadIds (1, 2, 4, 6,
 * 7) and registers the main looper as id 3. threadIdMap maps each looper thread's Java id to its
 * handler id, so getCurrentId can say which managed thread is running. handlersById lets callers
 * post work by id through postTask. releaseAll drains and quits the background loopers and drops
 * the singleton, so the next getInstance builds fresh threads.
 */
package com.vivo.mobilead.antifraud.threads;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HandlerManager {
    private Map<Long, Integer> threadIdMap;
    private SparseArray<Handler> handlersById;
    private static HandlerManager instance;
    /**
     * Id 3 is left out because the constructor binds it to the main looper instead of a new
     * thread.
     */
    private static final int[] threadIds;

    private static String namePrefix = "";

    private static int THREAD_ID_1 = 1;
    private static int THREAD_ID_2 = 2;
    private static int THREAD_ID_3 = 3;
    private static int THREAD_ID_4 = 4;
    private static int THREAD_ID_6 = 6;
    private static int THREAD_ID_7 = 7;

    private HandlerManager() {
        this.threadIdMap = new HashMap<>();
        this.handlersById = new SparseArray<>();

        int[] ids = threadIds;
        int count = ids.length;

        for (int index = 0; index < count; ++index) {
            int id = ids[index];
            HandlerThread thread = new HandlerThread(HexDecryptUtils.decrypt(new byte[]{}, 82) + id);
            // The thread must be started before getLooper, which waits until the thread's looper
            // exists.
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            this.threadIdMap.put(thread.getLooper().getThread().getId(), id);
            this.handlersById.put(id, handler);
        }

        // The main thread is registered under id 3
        Handler handler = new Handler(Looper.getMainLooper());
        this.threadIdMap.put(handler.getLooper().getThread().getId(), THREAD_ID_3);
        this.handlersById.put(THREAD_ID_3, handler);
    }

    private int getIdOfThread(long key) {
        // Unboxing a missing key throws NullPointerException.
        return (Integer) this.threadIdMap.get(key);
    }

    public static synchronized void releaseAll() {
        if (instance != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Iterator iterator = instance.threadIdMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Long, Integer> m = (Map.Entry) iterator.next();

                // The Long key is unboxed, so this compares values. The main looper is never quit
                // here.
                if (m.getKey() != mainHandler.getLooper().getThread().getId()) {
                    Handler handler = instance.getHandler((Integer) m.getValue());
                    // Pending tasks are removed before quitting. quitSafely, from API 18, lets
                    // already-due messages finish, while quit drops everything still queued.
                    handler.removeCallbacksAndMessages(null);
                    if (Build.VERSION.SDK_INT >= 18) {
                        handler.getLooper().quitSafely();
                    } else {
                        handler.getLooper().quit();
                    }
                }
            }

            instance.threadIdMap.clear();
            instance.handlersById.clear();
            instance = null;
        }

    }

    public static HandlerManager getInstance() {
        // The whole method holds the class lock, the same one releaseAll uses, so creation and
        // release never overlap.
        synchronized (HandlerManager.class) {
            if (instance == null) {
                synchronized (HandlerManager.class) {
                    if (instance == null) {
                        instance = new HandlerManager();
                    }
                }
            }

            return instance;
        }
    }

    public final int getCurrentId() {
        // Only works on the main thread or a manager thread; any other thread gets no mapping, and
        // unboxing throws NullPointerException.
        return (Integer) this.threadIdMap.get(Thread.currentThread().getId());
    }

    public final Handler getHandler(int handlerId) {
        return this.handlersById.get(handlerId);
    }

    public final void post(Runnable action, int handlerId) {
        postTask(action, handlerId, false, 0L, false);
    }

    /**
     * With replaceExisting, earlier pending posts of this same Runnable object on that handler are
     * removed first.
     */
    public final void postDelayed(Runnable action, int handlerId, long delayMillis, boolean replaceExisting) {
        postTask(action, handlerId, false, delayMillis, replaceExisting);
    }

    /**
     * An unknown id drops the task silently. atFront ignores delayMillis: postTask(r, 3, true,
     * 500, false) puts r at the head of the main thread's queue with no delay.
     */
    public final void postTask(Runnable task, int handlerId, boolean atFront, long delayMillis, boolean removeExisting) {
        Handler handler = this.getHandler(handlerId);
        if (handler == null) {
            return;
        }

        if (removeExisting) {
            handler.removeCallbacks(task);
        }

        if (atFront) {
            handler.postAtFrontOfQueue(task);
        } else {
            handler.postDelayed(task, delayMillis);
        }

    }

    static {
        // This block comes after the THREAD_ID initializers, so they are already assigned when the
        // array is built.
        threadIds = new int[]{THREAD_ID_1, THREAD_ID_2, THREAD_ID_4, THREAD_ID_6, THREAD_ID_7};
    }
}
