/*
 * Resolves one image request, first from the disk cache; a hit posts a DeliverTask to
 * TaskExecutor. On a miss with a callback, and with a task for the URL already in ImageLoader's
 * map, it posts a PendingTask to the loader's handler. Otherwise it registers a new ImageLoadTask,
 * submits it to ThreadManager and blocks up to ten seconds for the result. The outcome goes out
 * through the task's notify methods, and a CleanupTask is always posted to the handler afterwards.
 */
package com.vivo.mobilead.util.image.task;

import android.graphics.Bitmap;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.ImageResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.ThreadManager;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LoadRunnable extends SafeRunnable {

    public final String url;
    public final ImageLoadCallback callback;
    public final ImageLoader loader;

    public LoadRunnable(ImageLoader loader, String url, ImageLoadCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void safelyRun() {
        // url must be non-null here; ImageLoader.loadImage creates this runnable only for
        // non-empty URLs.
        boolean isGif = url.endsWith(
                Base64DecryptUtils.decrypt(new byte[]{},134));
        Bitmap bitmap = null;
        byte[] bytes = null;
        File file = null;
        if (!isGif) {
            bitmap = DiskCache.getInstance().decodeBitmap(url);
        } else {
            if (Build.VERSION.SDK_INT >= 28) {
                file = DiskCache.getInstance().getFile(url);
            } else {
                bytes = DiskCache.getInstance().readBytes(url);
            }
        }

        // Any non-null value counts as a hit; which one is set depends on the suffix check and the
        // SDK level.
        if (bitmap != null || bytes != null || file != null) { // 尝试使用主缓存
            TaskExecutor.getInstance().post(
                    new DeliverTask(this, bytes, file, bitmap));
        } else { // 如果无主缓存，则直接下载图片
            // 是否已存在相同下载任务 --- 一个url一个imageTask
            ImageLoadTask pendingTask = ImageLoader.getTasks().get(url);
            // A new request without a callback skips this branch and starts a fresh download,
            // replacing the map entry.
            if (pendingTask != null && callback != null) { // 已有相同请求
                loader.getHandler().post(new PendingTask(this));
            } else {
                ImageLoadTask task = new ImageLoadTask.Builder(url)
                        .setCallback(callback)
                        .build();
                // Registered before submit, so other runnables for the same url find this task
                // while the download runs.
                ImageLoader.getTasks().put(url, task);
                Future<ImageResult> future = ThreadManager.submit(task);

                try {
                    // 10 * 1000L ms is ten seconds. A timeout, an interruption or an exception
                    // thrown inside call lands in the catch, which reports code 402110.
                    ImageResult result = future.get(10 * 1000L, TimeUnit.MILLISECONDS);
                    VivoAdError error = result.error;
                    if (error == null) {
                        // 通知所有回调
                        if (!url.endsWith(HexDecryptUtils.decrypt(new byte[]{},163))) {
                            task.notifyBitmap(result.bitmap);
                        } else {
                            task.notifyFile(result.bytes,result.file);
                        }
                    } else {
                        task.notifyError(error);
                    }
                } catch (Exception e) {
                    if (task != null) {
                        task.notifyError(new VivoAdError(
                                Base64DecryptUtils.decrypt(new byte[]{},104),
                                402110));
                    }
                } finally {
                    // Posted in finally, so it follows success, error and timeout alike, and on
                    // the handler thread it runs after anything posted there earlier.
                    loader.getHandler().post(new CleanupTask(this));
                }
            }
        }
    }
}
