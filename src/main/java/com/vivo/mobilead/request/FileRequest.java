/*
 * Turns an HTTP response into a download record: it takes a content length and streams the
 * response body into the shared disk cache under the request URL. parseResponse does all the work
 * under a class-wide lock, so responses from different FileRequest instances are parsed and cached
 * one at a time.
 */
package com.vivo.mobilead.request;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.cache.DiskCache;

import java.io.IOException;
import java.util.Map;

public class FileRequest extends BaseRequest<FileRequest.ResponseInfo> {

    //写入文件缓存时加锁
    private static byte[] lock = new byte[]{};

    /**
     * Disk cache key for the body, set to the same url that is passed to the base constructor.
     */
    private String url2;

    public FileRequest(String url, Callback2 callback) {
        super(1, url, callback);
        this.url2 = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public ResponseInfo parseResponse(HttpResponse response) {
        synchronized(lock) {
            ResponseInfo file = new ResponseInfo();
            if (response != null) {
                try {
                    if (response.inputStream != null) {
                        // available() gives only a first estimate. An IOException leaves the
                        // length at 0, and the header read below may replace it.
                        file.contentLength = response.inputStream.available();
                    }
                } catch (IOException e) {
                }
            }
            try {
                if (response != null) {
                    if (response.headers != null) {
                        // Only a header that is present and non-empty overrides the estimate. An
                        // unparsable number throws into the catch below, which keeps the earlier
                        // value.
                        if (response.headers.containsKey(HexDecryptUtils.decrypt(new byte[]{
                            }, 13))) {
                            String contentLength = response.headers.get(HexDecryptUtils.decrypt(new byte[]{
                                }, 18));
                            if (!TextUtils.isEmpty(contentLength)) {
                                file.contentLength = Long.parseLong(contentLength);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            if (response != null && response.inputStream != null) {
                // Runs after the length is read, so available() sees the stream before it is
                // handed to putFile.
                DiskCache.getInstance().putFile(url2, response.inputStream);
            }
            return file;
        }
    }

    /**
     * contentLength stays 0 when neither the stream nor the headers give a value.
     */
    public static class ResponseInfo {
        public long contentLength;

        public ResponseInfo() {
        }
    }
}
