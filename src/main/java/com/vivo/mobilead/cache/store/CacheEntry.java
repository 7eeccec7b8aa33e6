/*
 * Holds one cache record as a fixed key, size and URL plus a changeable last-modified time.
 * toString joins labels from the decrypt helpers with the field values.
 */
package com.vivo.mobilead.cache.store;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class CacheEntry {

    public final String key;
    public final long size;
    public final String url;
    public long lastModified;

    public CacheEntry(String key, long size, String url) {
        this(key, size, url, 0L);
    }

    /**
     * lastModified is the only non-final field, so it can be updated after construction; the
     * three-argument constructor passes 0L for it.
     */
    public CacheEntry(String key, long size, String url, long lastModified) {
        this.key = key;
        this.size = size;
        this.url = url;
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 50) + key + "'" +
                HexDecryptUtils.decrypt(new byte[]{}, 167) + size +
                Base64DecryptUtils.decrypt(new byte[]{}, 6) +
                url + "'" + HexDecryptUtils.decrypt(new byte[]{}, 184) + lastModified +
                "'}";
    }
}
