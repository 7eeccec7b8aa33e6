/*
 * Ensures one resource URL is present in the disk cache: a cache hit succeeds at once, and a miss
 * downloads it through a retrying CacheRequest. The listener, if set, hears one outcome, and the
 * returned Integer mirrors it, 0 for success and 1 for failure.
 */
package com.vivo.mobilead.request;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.util.LogUtil;

import java.util.concurrent.Callable;

public class PreloadTask2 implements Callable<Integer> {

    private String url;
    private AdLoadListener listener;

    public PreloadTask2(String placementId, String url, AdLoadListener listener) {

        this.url = url;
        this.listener = listener;
    }


    @Override
    public Integer call() throws Exception {
        // A null URL fails fast with error 402122, without touching the cache or the network.
        if (url == null) {
            if (listener != null) {
                listener.onFailed(new AdError(402122, Base64DecryptUtils.decrypt(new byte[]{}, 213), null, null));
            }
            return 1;
        }
        boolean isCached = DiskCache.getInstance().hasPrimary(url);
        LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 253), Base64DecryptUtils.decrypt(new byte[]{}, 177) + isCached);
        if (isCached) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            CacheRequest cacheRequest = new CacheRequest(url, null);
            RetryExecutor retryExecutor = new RetryExecutor(cacheRequest);
            try {
                // Runs the download with a retry count of 3; a final NetworkException is passed on
                // as an AdError with the same code and message.
                retryExecutor.executeWithRetry(3);
            } catch (NetworkException e) {
                if (listener != null) {
                    listener.onFailed(new AdError(e.getCode(), e.getMsg(), null, null));
                }
                return 1;
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }
        return 0;
    }
}
