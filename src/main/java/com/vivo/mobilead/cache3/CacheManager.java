/*
 * Wraps one shared CacheStore behind a lazily created singleton. init must run first: it builds
 * the store once, picking an external or internal cache directory and applying the count and age
 * limits, and later calls are ignored. Until then every accessor falls back quietly: remove, clear
 * and put do nothing, getEntry returns null and getText returns an empty string. The store and the
 * init flag are static, so all callers share them.
 */
package com.vivo.mobilead.cache3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.cache.store.CacheEntry;
import com.vivo.mobilead.cache.store.CacheListener;
import com.vivo.mobilead.cache.store.CacheStore;
import com.vivo.mobilead.util.AppConfig;

import java.io.File;

public class CacheManager {

    /**
     * Set once by init and never reset; getCacheOrNull checks it before exposing the store.
     */
    private static boolean initialized;
    private static CacheStore cache;

    public static CacheManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 单例代码实现
     */
    public static class SingletonHolder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }


    /**
     * 删除具体key
     */
    public void remove(String key) {
        if (cache != null) {
            cache.remove(key);
        }
    }


    /**
     * 初始化
     */
    public synchronized void init(Context context, int count, int maxAge) {
        // The synchronized method plus this flag make a second init a no-op, even when it passes
        // different count or maxAge values.
        if (!initialized) {
            initialized = true;
            context.getApplicationContext();
            cache = buildCache(context, count, maxAge);
        }
    }

    /**
     * 根据key ，获取一个CacheEntry
     */
    public CacheEntry getEntry(String key) {
        if (cache != null) {
            return cache.getEntry(key);
        }
        return null;
    }


    /**
     * 清理所有的缓存数据
     */
    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }


    private static CacheStore buildCache(Context context, int count, int maxAge) {
        CacheStore.Builder builder = new CacheStore.Builder(context)
                .setCacheDir(getCacheDirectory(context));

        // Non-positive limits are skipped, leaving the builder's own defaults; for example
        // init(ctx, 0, 3600) sets only the max age.
        if (count > 0) {
            builder.setMaxCount(count);
        }
        if (maxAge > 0) {
            builder.setMaxAge((long) maxAge);
        }

        return builder.build();
    }

    public void put(String url, CacheListener listener) {
        if (cache != null && listener != null) {
            cache.put(url, listener);
        }
    }


    public String getText(String key) {
        if (cache != null) {
            return cache.getText(key, true);
        } else {
            return "";
        }

    }


    public static CacheStore getCacheOrNull() {
        if (!initialized) {
            return null;
        } else {
            return cache;
        }
    }


    private static File getCacheDirectory(Context context) {
        boolean hasPermission = false;

        // Below API 23 there are no runtime permissions, so access is assumed; from API 23 both
        // checked permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = (context.checkSelfPermission(HexDecryptUtils.decrypt(new byte[]{}, 39))
                    == PackageManager.PERMISSION_GRANTED) && (context.checkSelfPermission(HexDecryptUtils.decrypt(new byte[]{}, 96)) == PackageManager.PERMISSION_GRANTED);
        } else {
            hasPermission = true;
        }
        // On API 30 and above this replaces the earlier result outright, so granted runtime
        // permissions alone are not enough: an app that is not the external storage manager gets
        // the internal directory.
        if (Build.VERSION.SDK_INT >= 30) {
            hasPermission = Environment.isExternalStorageManager();
        }
        boolean isExternalMemoryAvailable = hasPermission;
        // Even with access, external storage is used only when the app config enables the external
        // cache.
        isExternalMemoryAvailable = isExternalMemoryAvailable && AppConfig.getInstance().isExternalCacheEnabled();


        File internalCacheDir;
        try {
            if (isExternalMemoryAvailable) {
                //SD卡可用，就是用SD卡
                internalCacheDir = new File(context.getExternalCacheDir(), HexDecryptUtils.decrypt(new byte[]{}, 185));
            } else {
                //SD卡不可用，就是去手机内存空间
                internalCacheDir = new File(context.getCacheDir(), HexDecryptUtils.decrypt(new byte[]{}, 161));
            }

        }catch (Exception e){
            // Any exception while resolving either path falls back to a subdirectory of the
            // internal cache dir.
            internalCacheDir = new File(context.getCacheDir(), Base64DecryptUtils.decrypt(new byte[]{}, 134));
        }


        return internalCacheDir;
    }


}
