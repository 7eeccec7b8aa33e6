/*
 * Fetches images over HTTP with OkHttp, decodes them with BitmapFactory, stores the bytes in an
 * app-private directory and hands bitmaps to callbacks. reqImages chooses one of three routes: a
 * URL whose cached file decodes goes to loadFromDisk and a DiskLoadTask; a URL already in
 * pendingCallbacks joins that waiting set; any other URL registers a new set and enqueues a
 * request. The response handler measures the image and picks a sample size, then either saves the
 * raw bytes or saves a recompressed copy through compressAndCache. deliverSuccess or notifyFailure
 * then drain the waiting set on the main thread and remove the key. pathCache maps each URL to its
 * file path and is filled only by saveToDisk.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

import app.core.singleton.SingletonBase;
import app.task.Task2;
import app.task.TaskExecutor;
import app.util.AppLogger;
import app.util.HexDigestUtils;
import app.util.ThreadUtils2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared instance comes from getDefaultLoader; all state lives in the public fields below.
 */
public class ImageLoader extends SingletonBase {
    /**
     * Maps a request URL to the absolute path of its cache file. LruCache counts entries by
     * default, so at most 500 paths are kept. An evicted entry loses only its lookup; the file
     * stays on disk.
     */
    public LruCache<String, String> pathCache = new LruCache<>(500);
    /**
     * Maps a URL to the callbacks waiting on its in-flight download. deliverSuccess and
     * notifyFailure act only while the key is present. CopyOnWriteArraySet lets the main thread
     * iterate while other threads add, and the same callback instance added twice is kept once.
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<ImageLoadCallback>> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * One client serves every request, so all downloads share its connection pool and dispatcher.
     */
    public OkHttpClient httpClient = new OkHttpClient();


    /**
     * Returns a decode sample factor from the bounds in options. Example: for 2000x1500 with
     * maxNumOfPixels 262144, 3,000,000/262144 is about 11.44, its square root about 3.38, and the
     * ceiling is 4. With minSideLength -1, roundedSize is 128, which is not below 4, so the
     * minSideLength branch returns 4.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double wAndH =0.0;
        int initialSize =0;
        int roundedSize =0;
        wAndH = (double) options.outWidth * options.outHeight;
        initialSize = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(wAndH / maxNumOfPixels));
        // When minSideLength is given, this is how many times that length fits into the shorter
        // side. An image smaller than minSideLength gives 0, and the first branch then returns
        // initialSize.
        roundedSize = minSideLength == -1 ? 128 : (int) Math.min(Math.floor((double) options.outWidth / minSideLength), Math.floor((double) options.outHeight / minSideLength));

        if (roundedSize < initialSize) {
            return initialSize;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return initialSize;
        } else {
            return roundedSize;
        }
    }

    /**
     * Decodes at full size (sample 1). Returns null when the bytes are not a format BitmapFactory
     * recognizes.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        SoftReference<Bitmap> softRef = null;
        ByteArrayInputStream stream = null;
        stream = new ByteArrayInputStream(bytes);
        softRef = new SoftReference<>(
                BitmapFactory.decodeStream(stream, null, options)
        );
        Bitmap bmp = softRef.get();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Turns the raw factor into a value usable as inSampleSize. Factors up to 8 round up to the
     * next power of two (3 becomes 4, 5 becomes 8). Larger factors round up to a multiple of 8.
     */
    public static int computePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            for (; roundedSize < initialSize; ) {
                roundedSize = roundedSize << 1;
            }
            return roundedSize;
        }
        // Integer division rounds up to a multiple of 8: 9 gives 16, 17 gives 24, and 16 stays 16.
        return (initialSize + 7) / 8 * 8;
    }

    /**
     * 格式化输出文件大小
     *
     * @param fileS 文件大小（Byte）
     */
    public static String formatBytes(long fileS) { // 转换文件大小
        // Same result as formatSize; kept as a second entry point.
        return formatSize(fileS);
    }

    /**
     * Picks the unit by the thresholds 1024, 1024² and 1024³, divides by that unit's size and
     * formats with the DecimalFormat pattern. Example: 1536 bytes falls in the second range and
     * formats 1.5 before the pattern rounds it. Zero returns a fixed string early, and negative
     * sizes fall into the first range.
     */
    public static String formatSize(long fileSize) {
        DecimalFormat df = new DecimalFormat(HexDecryptUtils.decrypt(new byte[]{}, 8));
        String result = Base64DecryptUtils.decrypt(new byte[]{}, 4);
        if (fileSize == 0) {
            return result;
        }
        if (fileSize < 1024) {
            result = df.format((double) fileSize) + HexDecryptUtils.decrypt(new byte[]{}, 108);
        } else if (fileSize < 1048576) {
            result = df.format((double) fileSize / 1024) + Base64DecryptUtils.decrypt(new byte[]{}, 46);
        } else if (fileSize < 1073741824) {
            result = df.format((double) fileSize / 1048576) + Base64DecryptUtils.decrypt(new byte[]{}, 229);
        } else {
            result = df.format((double) fileSize / 1073741824) + HexDecryptUtils.decrypt(new byte[]{}, 173);
        }
        return result;
    }

    /**
     * SingletonBase keeps one instance per class, so every caller shares the same caches and
     * pending map.
     */
    public static ImageLoader getDefaultLoader() {
        return (ImageLoader) SingletonBase.getInstance(ImageLoader.class);
    }

    @Deprecated
    public ImageLoader() {
        new LruCache<>(500);
    }

    public void reqImages(final Context context, final String imageUrl, final ImageLoadCallback callback) {
        String requestUrl = imageUrl;
        // isCached decodes the whole cached file to test it, so a cache hit costs this decode plus
        // another in DiskLoadTask.
        if (isCached(imageUrl)) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 161) + imageUrl);
            loadFromDisk(imageUrl, callback);
        } else if (pendingCallbacks.containsKey(imageUrl)) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 127), Base64DecryptUtils.decrypt(new byte[]{}, 238) + imageUrl);
            CopyOnWriteArraySet<ImageLoadCallback> callbacks = pendingCallbacks.get(imageUrl);
            if (callbacks == null) {
                callbacks = new CopyOnWriteArraySet<ImageLoadCallback>();
            }
            callbacks.add(callback);
        } else {
            try {
                // Only the text after the last separator is checked and URL-encoded, so the
                // scheme, host and path prefix pass through unchanged.
                int lastSep = imageUrl.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 107));
                if (lastSep >= 0) {
                    String fileName = imageUrl.substring(lastSep + 1);
                    if (needsUrlEncoding(fileName)) {
                        fileName = URLEncoder.encode(fileName, HexDecryptUtils.decrypt(new byte[]{}, 204));
                    }
                    requestUrl = imageUrl.substring(0, lastSep + 1) + fileName;
                }
                final Request request = new Request.Builder().get().url(requestUrl).build();
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 201), HexDecryptUtils.decrypt(new byte[]{}, 35) + imageUrl);
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 91) + requestUrl);
                CopyOnWriteArraySet<ImageLoadCallback> newCallbacks = new CopyOnWriteArraySet<ImageLoadCallback>();
                newCallbacks.add(callback);
                // The set must be registered before enqueueing, because deliverSuccess and
                // notifyFailure do nothing for a key that is absent. The key is the original
                // imageUrl, not the encoded requestUrl.
                pendingCallbacks.put(imageUrl, newCallbacks);
                // OkHttp runs these callbacks on its background threads, so decoding, disk writes
                // and the blocking Glide call below stay off the main thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ImageLoader.this.notifyFailure(imageUrl, Base64DecryptUtils.decrypt(new byte[]{}, 212) + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Bitmap bitmap = null;
                        BitmapFactory.Options o_params = null;
                        byte[] imgBytes = null;
                        int scale = 0;
                        try {
                            // Reads the whole body into memory; every later decode reuses this one
                            // array.
                            imgBytes = response.body().bytes();
                            o_params = new BitmapFactory.Options();
                            // A bounds-only decode fills outWidth and outHeight without allocating
                            // pixels.
                            o_params.inJustDecodeBounds = true;

                            ByteArrayInputStream bis = new ByteArrayInputStream(imgBytes);
                            BitmapFactory.decodeStream(bis, null, o_params);
                            bis.close();

                            // 81920 bytes is 80 KB, the same limit compressAndCache aims for.
                            // Example: a 50,000-byte body gives 0 - 1 = -1, and a 200,000-byte
                            // body gives 2 - 1 = 1.
                            scale = imgBytes.length / 81920;
                            scale = scale - 1;
                            // Aims for at most 262144 pixels, which is 512x512. A 2000x1500 image
                            // gets 4.
                            int scale2 = ImageLoader.computePowerOfTwoSampleSize(o_params, -1, 262144);
                            o_params.inSampleSize = scale2;
                            if (scale2 > 1) {
                                // Estimates the size after sampling. Example: 1,000,000 bytes with
                                // scale2 4 gives 1,000,000/16/81920 = 0, so scale is -1.
                                scale = imgBytes.length / (scale2 * scale2) / 81920;
                                scale = scale - 1;
                            }
                            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 231) + ImageLoader.formatBytes(imgBytes.length));
                            if (scale > 1) {
                                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 37), HexDecryptUtils.decrypt(new byte[]{}, 165) + o_params.inSampleSize);
                            }
                            o_params.inJustDecodeBounds = false;
                            // 只有开启采样才需要解析转换

                            if (scale2 < 2 && scale < 0) {
                                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 188), HexDecryptUtils.decrypt(new byte[]{}, 112));
                                // Stores the original bytes and records their path. If the save
                                // fails, the path lookup is null, creating the File throws, and
                                // the outer catch reports the failure.
                                ImageLoader.saveToDiskFor(ImageLoader.this, context, imageUrl, imgBytes);
                                File fff = null;
                                String ph = null;
                                ph = pathCache.get(imageUrl);
                                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 93), HexDecryptUtils.decrypt(new byte[]{}, 193) + ph);
                                fff = new File(pathCache.get(imageUrl));
                                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 220), fff.exists() + Base64DecryptUtils.decrypt(new byte[]{}, 160) + pathCache.get(imageUrl) + Base64DecryptUtils.decrypt(new byte[]{}, 201) + fff.getTotalSpace());
                                bitmap = BitmapFactory.decodeFile(pathCache.get(imageUrl));
                                if (bitmap == null) {
                                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 216), HexDecryptUtils.decrypt(new byte[]{}, 0));
                                    bitmap = ImageLoader.decodeBytes(imgBytes);
                                }
                                ByteArrayInputStream bb = new ByteArrayInputStream(imgBytes);
                                bitmap = BitmapFactory.decodeStream(bb);
                                bb.close();
                                if (bitmap != null) {
                                    ImageLoader.deliverSuccessFor(ImageLoader.this, imageUrl, bitmap);
                                } else {
                                    // Glide loads the same URL itself when BitmapFactory cannot
                                    // decode the bytes. rts.get() blocks this OkHttp thread until
                                    // Glide finishes; any exception leaves bitmap null, which
                                    // leads to the failure report.
                                    RequestBuilder<Bitmap> rb = Glide.with(context).asBitmap().load(imageUrl);
                                    FutureTarget<Bitmap> rts = rb.submit();
                                    bitmap = null;
                                    try {
                                        bitmap = rts.get();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    if (bitmap != null) {
                                        ImageLoader.deliverSuccessFor(ImageLoader.this, imageUrl, bitmap);
                                    } else {
                                        ImageLoader.notifyFailureFor(ImageLoader.this, imageUrl, Base64DecryptUtils.decrypt(new byte[]{}, 225));
                                    }
                                }
                                return;
                            } else {
                                ByteArrayInputStream isb = new ByteArrayInputStream(imgBytes);
                                // inSampleSize is already set and inJustDecodeBounds is now false,
                                // so this decode allocates the reduced bitmap.
                                Bitmap bmBitmap = BitmapFactory.decodeStream(isb, null, o_params);
                                isb.close();

                                if (bmBitmap == null) {
                                    ImageLoader.notifyFailureFor(ImageLoader.this, imageUrl, Base64DecryptUtils.decrypt(new byte[]{}, 225));
                                    return;
                                } else {
                                    AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 78));
                                    // Writes a recompressed copy at quality 90 to disk. The bitmap
                                    // delivered below is bmBitmap, whatever compressAndCache
                                    // returns.
                                    ImageLoader.compressAndCacheFor(ImageLoader.this, context, 90, imageUrl, bmBitmap);
                                    bitmap = bmBitmap;
                                }

                                if (bitmap != null) {
                                    ImageLoader.deliverSuccessFor(ImageLoader.this, imageUrl, bitmap);
                                } else {
                                    ImageLoader.notifyFailureFor(ImageLoader.this, imageUrl, Base64DecryptUtils.decrypt(new byte[]{}, 225));
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ImageLoader.notifyFailureFor(ImageLoader.this, imageUrl, Base64DecryptUtils.decrypt(new byte[]{}, 65) + e.getMessage());
                        }
                    }
                });
            } catch (Throwable e) {
                // notifyFailure reaches callbacks only if the key was already registered. An
                // exception thrown before registration, such as an invalid URL, reports to no one.
                notifyFailure(imageUrl, HexDecryptUtils.decrypt(new byte[]{}, 186) + e.getMessage());
            }
        }
    }

/**
 * 准备文件目录
 */
public final void areInPendingCallbacks(File cacheDir) {
    // Creates the directory if it is missing. If it exists while pathCache is still empty, meaning
    // nothing has been saved yet in this loader, every file already in it is deleted. saveToDisk
    // calls this before each write.
    if (!cacheDir.exists()) {
        cacheDir.mkdirs();
    } else {
        if (pathCache.size() == 0) {
            File[] files = cacheDir.listFiles();
            if (files != null && files.length > 0) {
                for (File tmpf : files) {
                    tmpf.delete();
                }
            }
        }
    }
}
    /**
     * Acts only while the key is pending. On the main thread, each waiting callback gets its own
     * mutable RGB_565 copy (2 bytes per pixel). A failed copy reports onFailure2 to that callback
     * alone. The source bitmap is recycled once all callbacks have their copies.
     */
    public final void deliverSuccess(final String key, final Bitmap bitmap) {
        if (pendingCallbacks.containsKey(key)) {
            // 主线程中回调
            ThreadUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<ImageLoadCallback> callbacks = pendingCallbacks.get(key);
                    if (callbacks != null && callbacks.size() > 0) {
                        for (ImageLoadCallback callback : callbacks) {
                            // 切换到RGB565格式
                            try {
                                Bitmap rgb565Bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (rgb565Bitmap != null) {
                                    callback.onSuccess(key, rgb565Bitmap);
                                } else {
                                    callback.onFailure2(key, Base64DecryptUtils.decrypt(new byte[]{}, 190));
                                }
                            } catch (Exception ex) {
                                callback.onFailure2(key, Base64DecryptUtils.decrypt(new byte[]{}, 94));
                            }
                        }
                        callbacks.clear();

                        // 清除原始bitmap
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    // Removing the key lets the next reqImages for this URL go through isCached,
                    // or start a fresh download.
                    removePending(key);
                }
            });
        }
    }

/**
 * 压缩并各自缓存文件
 * @param cxt 上下文
 * @param compressRate 压缩率（0-100）
 * @param key 缓存键
 * @param bitmap bitmap对象
 * @return 原对象，PNG过大时为重新采样后的对象
 */
public final Bitmap compressAndCache(Context cxt, int compressRate, String key, Bitmap bitmap) {
    // The JPEG loop runs only when compressRate starts at 90. The first pass is forced by the ==
    // 90 test while the buffer is still empty. After that it repeats while the output is over 80
    // KB and the rate is above 5, dropping 5 each time, so the lowest quality used is 10. Example:
    // 200 KB at 90, 150 KB at 85, then 70 KB at 80 stops the loop.
    Bitmap orbm = bitmap;
    try {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!bitmap.hasAlpha()) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 185), Base64DecryptUtils.decrypt(new byte[]{}, 103));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            while (((baos.toByteArray().length > 80 * 1024 && (compressRate > 5)) || compressRate == 90)) {
                baos.reset();
                bitmap.compress(format, compressRate, baos);
                compressRate -= 5;
            }
        } else {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 233), HexDecryptUtils.decrypt(new byte[]{}, 202));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // Android ignores the quality value for PNG, so only resampling can shrink this
            // output.
            bitmap.compress(format, compressRate, baos);
            // 超过80KB时重新采样解码后再压缩
            if (baos.toByteArray().length > 80 * 1024) {
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 171), HexDecryptUtils.decrypt(new byte[]{}, 252) + ImageLoader.formatBytes((baos.toByteArray().length)));
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);

                // Calculate size and compress
                int fraction = ImageLoader.computePowerOfTwoSampleSize(opts, -1, 256 * 256);
                opts.inSampleSize = fraction;
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                orbm = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);
                baos.reset();
                orbm.compress(format, compressRate, baos);
            }
        }
        // The file holds whatever is in the buffer after the chosen path. Only IOException is
        // caught here.
        saveToDisk(cxt, key, baos.toByteArray());
        baos.close();
    } catch (IOException e) {
        e.printStackTrace();
    }
    return orbm;
}

/**
 * A missing path returns false. Otherwise the file is fully decoded just to check it is readable,
 * and the bitmap is dropped.
 */
public final boolean isCached(String url) {
    String value = pathCache.get(url);
    if (value != null) {
        boolean isImgCached = BitmapFactory.decodeFile(pathCache.get(url)) != null;
        return isImgCached;
    } else {
        return false;
    }
}

public final void loadFromDisk(final String url, final ImageLoadCallback callback) {
    if (pathCache != null && pathCache.get(url) != null) {
        // The file is decoded on TaskExecutor's cached pool. A missing path reports failure at
        // once on the caller's thread.
        TaskExecutor.getInstance().executeCached(new DiskLoadTask(this, url, callback));
    } else {
        callback.onFailure2(url, Base64DecryptUtils.decrypt(new byte[]{}, 138));
    }
}

public final void removePending(String key) {
    pendingCallbacks.remove(key);
}

/**
 * Works like deliverSuccess: it does nothing when the key is absent. Otherwise, on the main
 * thread, every waiting callback gets the same error, and the set is cleared and the key removed.
 */
public final void notifyFailure(final String key, final String error) {
    if (pendingCallbacks.containsKey(key)) {
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArraySet<ImageLoadCallback> callbacks = pendingCallbacks.get(key);
                if (callbacks != null && callbacks.size() > 0) {
                    for (ImageLoadCallback callback : callbacks) {
                        callback.onFailure2(key, error);
                    }
                    callbacks.clear();
                }
                removePending(key);
            }
        });
    }
}

    /**
     * 通过key加载图片，优先级参数未使用
     * @param priority 优先级
     */
    public void loadWithPriority(Context context, String key, int priority, ImageLoadCallback callback) {
        // Every public entry point ends in reqImages, so all of them share its deduplication of
        // in-flight requests.
        reqImages(context, key, callback);
    }

    /**
     * onSuccess is posted to the main thread. onFailure2 may run on the main thread
     * (notifyFailure), on the caller's thread (loadFromDisk), or on a worker thread
     * (DiskLoadTask).
     */
    public interface ImageLoadCallback {
        void onSuccess(String key, Bitmap bitmap);

        void onFailure2(String key, String error);
    }

    public final void saveToDisk(final Context context, final String key, byte[] data) {
        // 存储到磁盘
        FileOutputStream iosw = null;
        // getDir with mode 0 (MODE_PRIVATE) returns the app-private directory, creating it if
        // needed.
        final File imgCacheDir = context.getDir(HexDecryptUtils.decrypt(new byte[]{}, 60), 0);
        areInPendingCallbacks(imgCacheDir);
        File file = null;
        try {
            // The file name is the hex digest of the key, so any URL maps to a valid name and a
            // repeated URL overwrites the same file.
            file = new File(imgCacheDir.getAbsolutePath(), HexDigestUtils.hashStringToHex(key));
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 195), HexDecryptUtils.decrypt(new byte[]{}, 44) + file.getAbsolutePath());
            iosw = new FileOutputStream(file);
            iosw.write(data);
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 135), Base64DecryptUtils.decrypt(new byte[]{}, 241) + formatSize(file.length()));
            iosw.flush();
            iosw.close();
            // The path is recorded only after the write and close succeed. After an IOException
            // the key stays out of pathCache.
            pathCache.put(key, file.getAbsolutePath());
        } catch (IOException e) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 221), HexDecryptUtils.decrypt(new byte[]{}, 18) + e.getMessage());
        }
    }

    /**
     * 判断是否包含需要特殊编码的字符
     * @param input 判断的链接
     */
    public boolean needsUrlEncoding(String input) {
        // The pattern is compiled on every call. find() returns true if any part of the input
        // matches.
        String regex = HexDecryptUtils.decrypt(new byte[]{}, 164);
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(input).find();
    }


/**
 * 直接从磁盘加载图片
 */
public static class DiskLoadTask extends Task2 {
    private final ImageLoader imageLoader;
    private final String key;
    private final ImageLoadCallback callback;

    /**
     * Holds what doWork needs. The callback is called directly here, not through pendingCallbacks.
     */
    public DiskLoadTask(ImageLoader loader, String key, ImageLoadCallback callback) {
        this.imageLoader = loader;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        // Checks that the file still exists, since it may have been deleted after isCached ran.
        if (new File(imageLoader.pathCache.get(key)).exists()) {
            Bitmap bitmap = null;
            try {
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 247), Base64DecryptUtils.decrypt(new byte[]{}, 131) + imageLoader.pathCache.get(key));
                bitmap = BitmapFactory.decodeFile(imageLoader.pathCache.get(key));
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 2), HexDecryptUtils.decrypt(new byte[]{}, 157) + (bitmap == null));
                // A file that does not decode leaves bitmap null. This size logging then throws,
                // and the catch reports onFailure2 on this worker thread.
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 117), Base64DecryptUtils.decrypt(new byte[]{}, 21) + bitmap.getByteCount() + Base64DecryptUtils.decrypt(new byte[]{}, 216) + formatBytes(bitmap.getByteCount()));
                if (bitmap != null) {
                    // 主线程回调
                    final Bitmap finalBitmap = bitmap;
                    // Delivers the decoded file as is, without the RGB_565 copy deliverSuccess
                    // makes.
                    ThreadUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccess(key, finalBitmap);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                callback.onFailure2(key, HexDecryptUtils.decrypt(new byte[]{}, 143));
                e.printStackTrace();
            }
        } else {
            callback.onFailure2(key, HexDecryptUtils.decrypt(new byte[]{}, 197));
        }
    }
}

/**
 * These static forwarders take the loader explicitly; the OkHttp response handler calls them with
 * ImageLoader.this.
 */
public static void deliverSuccessFor(ImageLoader s, String key, Bitmap b) {
    s.deliverSuccess(key, b);
}

public static void removePendingFor(ImageLoader s, String key) {
    s.removePending(key);
}

/**
 * Returns the live field itself, so changes made by the caller affect the loader.
 */
public static LruCache getPathCache(ImageLoader imageLoader) {
    return imageLoader.pathCache;
}

public static ConcurrentHashMap getPendingCallbacks(ImageLoader imageLoader) {
    return imageLoader.pendingCallbacks;
}

public static void saveToDiskFor(ImageLoader s, Context context, String imageUrl, byte[] imgBytes) {
    s.saveToDisk(context, imageUrl, imgBytes);
}

public static void notifyFailureFor(ImageLoader s, String k, String msg) {
    s.notifyFailure(k, msg);
}

public static Bitmap compressAndCacheFor(ImageLoader s, Context context, int quality, String imageUrl, Bitmap tbm) {
    return s.compressAndCache(context, quality, imageUrl, tbm);
}

public void loadImage(final Context context, final String url, final ImageLoadCallback callback) {
    // Follows the same path as reqImages.
    loadWithPriority(context, url, 2, callback);
}

}
