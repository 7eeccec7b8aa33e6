/*
 * Downloads one image URL into the disk cache when needed and reads it back. A URL ending in a
 * decrypted suffix is read as a File on API 28 and up or as bytes below that; any other URL
 * becomes a Bitmap. LoadRunnable submits it as a Callable, keeps it in ImageLoader's task map and
 * passes the result to every registered callback through notifyBitmap, notifyFile or notifyError.
 * Callbacks sit in a Vector so addCallback can add more while the download runs. Each notify
 * method posts them to TaskExecutor and then empties the list.
 */
package com.vivo.mobilead.util.image.task;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.ImageResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.request.AdException;
import com.vivo.mobilead.request.HttpRequest;
import com.vivo.mobilead.request.HttpRequester;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

public class ImageLoadTask implements Callable<ImageResult> {

    /**
     * Holds the builder itself, so call and the callbacks read the url from it.
     */
    public Builder request;
    public List<ImageLoadCallback> callbacks;

    public ImageLoadTask(Builder builder) {
        request = builder;
        // Vector gives synchronized add and clear; the builder's callback, if set, is the first
        // entry.
        callbacks = new Vector<>();
        if (request.callback != null) {
            callbacks.add(request.callback);
        }
    }

    /**
     * Skips the network when DiskCache already has a primary entry. Otherwise one
     * requestWithRetry(1) call is made, and a failed HttpResponse or an AdException returns a
     * result holding only error code 40214. Any other response falls through to the cache read,
     * which decides what the result holds.
     */
    @Override
    public ImageResult call() {
        String url = request.url;
        // A null or empty url counts as not matching the suffix and is decoded as a bitmap.
        boolean isGif = !TextUtils.isEmpty(url) && url.endsWith(
                HexDecryptUtils.decrypt(new byte[]{},55));
        boolean hasPrimary = DiskCache.getInstance().hasPrimary(url);
        ImageResult result = new ImageResult();
        if (!hasPrimary) {
            HttpRequest httpRequest = new HttpRequest(url, null);
            HttpRequester requester = new HttpRequester(httpRequest);
            try {
                Object response = requester.requestWithRetry(1);
                if (response instanceof HttpRequest.HttpResponse
                        && !((HttpRequest.HttpResponse) response).success) {
                    result.error = new VivoAdError(
                            HexDecryptUtils.decrypt(new byte[]{},194),
                            40214
                    );
                    return result;
                }
            } catch (AdException e) {
                LogUtil.error(
                        Base64DecryptUtils.decrypt(new byte[]{},176),
                        Base64DecryptUtils.decrypt(new byte[]{},95) + e.getMessage()
                );
                result.error = new VivoAdError(
                        HexDecryptUtils.decrypt(new byte[]{},226),
                        40214
                );
                return result;
            }
        }
        if (!isGif) {
            result.bitmap = DiskCache.getInstance().decodeBitmap(url);
        } else {
            // API 28 and later get a File, older levels a byte array; notifyFile passes both, with
            // one of them null.
            if (Build.VERSION.SDK_INT >= 28) {
                result.file = DiskCache.getInstance().getFile(url);
            } else {
                result.bytes = DiskCache.getInstance().readBytes(url);
            }
        }
        return result;
    }

    public void addCallback(ImageLoadCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Posts one onSuccess per non-null callback and clears the list straight away, before the
     * posted runnables run. Each runnable has already captured its callback. If the loop throws,
     * the exception is logged and the list is not cleared.
     */
    public void notifyBitmap(final Bitmap bitmap) {
        try {
            for (final ImageLoadCallback callback : callbacks) {
                if (callback != null) {
                    runSafely(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            callback.onSuccess(request.url, bitmap);
                        }
                    });
                }
            }
            callbacks.clear();
        } catch (Exception e) {
            LogUtil.error(
                    HexDecryptUtils.decrypt(new byte[]{},14),
                    e.getMessage()
            );
        }
    }

    public void notifyFile(final byte[] bytes, final File file) {
        try {
            for (final ImageLoadCallback callback : callbacks) {
                if (callback != null) {
                    runSafely(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            callback.onSuccess(request.url, bytes, file);
                        }
                    });
                }
            }
            callbacks.clear();
        } catch (Exception e) {
            LogUtil.error(
                    Base64DecryptUtils.decrypt(new byte[]{},93),
                    e.getMessage()
            );
        }
    }

    /**
     * Unlike the two success paths, an exception thrown while looping here is not caught and
     * reaches the caller.
     */
    public void notifyError(final VivoAdError error) {
        for (final ImageLoadCallback callback : callbacks) {
            if (callback != null) {
                runSafely(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        callback.onFail(error);
                    }
                });
            }
        }
        callbacks.clear();
    }

    /**
     * Every callback runs through TaskExecutor.post, never directly on the loading thread.
     */
    private void runSafely(SafeRunnable runnable) {
        TaskExecutor.getInstance().post(
                runnable
        );
    }

    /**
     * Only the url is needed. build passes this builder itself to the task, so later changes to it
     * are seen by the task.
     */
    public static class Builder {

        @NonNull
        private String url;
        private ImageLoadCallback callback;

        public Builder(String url) {
            setUrl(url);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCallback(ImageLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImageLoadTask build() {
            return new ImageLoadTask(this);
        }
    }

}
