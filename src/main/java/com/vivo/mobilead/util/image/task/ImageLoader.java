/*
 * Entry point for asynchronous image loading. The singleton owns a HandlerThread whose Handler
 * LoadRunnable uses for follow-up work, plus a static map of in-flight ImageLoadTask objects keyed
 * by URL that LoadRunnable checks before starting a download. loadImage rejects an empty URL by
 * posting onFail with code 40219 through TaskExecutor, and otherwise runs a LoadRunnable on
 * ThreadManager.
 */
package com.vivo.mobilead.util.image.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.ThreadManager;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

    /**
     * 正在处理的图片加载任务
     **/
    private static ConcurrentHashMap<String, ImageLoadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Lazily created under the class lock with double-checked locking; volatile makes the
     * constructed thread and handler visible to all callers.
     */
    private static volatile ImageLoader instance;

    private HandlerThread thread;
    private Handler handler;

    private ImageLoader() {
        thread = new HandlerThread(
                Base64DecryptUtils.decrypt(new byte[]{},114));
        thread.start();

        // Bound to the new thread's looper, so everything posted to this handler runs in order on
        // that one background thread.
        handler = new Handler(thread.getLooper());
    }

    public static ConcurrentHashMap<String, ImageLoadTask> getTasks() {
        return tasks;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 异步加载图片，不需要回调
     */
    public void load(String url) {
        // With no callback, LoadRunnable never waits on an existing task for the url; on a cache
        // miss it always starts its own download.
        loadImage(url, null);
    }

    /**
     * 异步加载图片
     */
    public void loadImage(final String url, final ImageLoadCallback callback) {
        // Returns before any thread work, and without a callback nothing is reported.
        if (TextUtils.isEmpty(url)) {
            TaskExecutor.getInstance().post(
                    new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (callback != null) {
                                callback.onFail(new VivoAdError(
                                        HexDecryptUtils.decrypt(new byte[]{},52),
                                        40219));
                            }
                        }
                    });
            return;
        }
        ThreadManager.execute(new LoadRunnable(this, url, callback));
    }
}
