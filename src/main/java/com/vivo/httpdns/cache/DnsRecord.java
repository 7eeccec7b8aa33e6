/*
 * Holds one host's resolved address list with its cache metadata: the creation time in epoch
 * seconds, a max age, a cache key, a state and flags. The static factories stamp each new record
 * with the current second, tag it with the V4 ordinal and derive its key through
 * HttpDnsUtils.buildCacheKey. Freshness is checked two ways, both by seconds elapsed since
 * timestamp: isExpired against the record's own maxAge, and isCacheExpired against the configured
 * cache time. Validity depends only on the first address.
 */
package com.vivo.httpdns.cache;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.IpVersion;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class DnsRecord {

    /**
     * Single address set only through setIp; the factories never fill it, and equals and hashCode
     * ignore it.
     */
    private String ip;

    private String host;

    private String[] ips;

    private int type;

    private int maxAge;

    /**
     * Epoch seconds from nowSeconds; both expiry checks measure age from this value.
     */
    private long timestamp;

    private String key;

    private int priority = 200;

    /**
     * Stays -1 until setExpireTime; equals and hashCode use it, but neither expiry check reads it.
     */
    private long expireTime = -1L;

    private boolean fromCache = false;

    /**
     * State code; isFailed treats 8 as failure.
     */
    private int state = 0;

    /**
     * Bit set filled only by addFlag, which ORs in just 2 and 4, so it holds 0, 2, 4 or 6.
     */
    private int flags = 0;

    public static DnsRecord create(String host) {
        // An empty address list with maxAge 0 makes the record invalid at once, and expired as
        // soon as one second has passed.
        return createAt(host, new String[0], 0, nowSeconds());
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getHost() {
        return host;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public String[] getIps() {
        return ips;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DnsRecord.class != o.getClass()) {
            return false;
        }
        DnsRecord record = (DnsRecord) o;
        // Compares timing, host, type, addresses by content, and key; ip, priority, state, flags
        // and fromCache are ignored, so records that differ only in those are equal.
        return !(expireTime != record.expireTime ||
                type != record.type ||
                maxAge != record.maxAge ||
                timestamp != record.timestamp ||
                !equalsNullable(host, record.host) ||
                !Arrays.equals(ips, record.ips) ||
                !equalsNullable(key, record.key));
    }

    public String getIp() {
        return ip;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, folding the array in by content so that equal
        // arrays hash alike.
        return Objects.hash(expireTime, host, type, maxAge, timestamp, key) * 31 + Arrays.hashCode(ips);
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isInvalid() {
        if (ips == null) {
            return true;
        }
        if (ips.length == 0) {
            return true;
        }
        return !HttpDnsUtils.isIpAddress(ips[0]);
    }

    public boolean isExpired() {
        long now = nowSeconds();
        // Strictly greater: with timestamp 1000 and maxAge 60 the record is fresh at second 1060
        // and expired at 1061.
        return now - timestamp > maxAge;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isFailed() {
        return state == 8;
    }

    @Override
    public String toString() {
        // Concatenates the fields between decrypted labels; ip, priority, state and flags are left
        // out.
        return Base64DecryptUtils.decrypt(new byte[]{}, 240) +
                expireTime +
                Base64DecryptUtils.decrypt(new byte[]{}, 67) +
                host + '\'' +
                HexDecryptUtils.decrypt(new byte[]{}, 188) +
                Arrays.toString(ips) +
                HexDecryptUtils.decrypt(new byte[]{}, 198) +
                type +
                Base64DecryptUtils.decrypt(new byte[]{}, 187) +
                maxAge +
                HexDecryptUtils.decrypt(new byte[]{}, 178) +
                timestamp +
                HexDecryptUtils.decrypt(new byte[]{}, 44) +
                key + '\'' +
                Base64DecryptUtils.decrypt(new byte[]{}, 96) +
                fromCache +
                '}';
    }

    public static DnsRecord createWithIps(String host, String[] ips) {
        // Passes maxAge 0, so the record expires once one second has elapsed.
        return createWithType(host, ips, 0);
    }

    public String getKey() {
        return key;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static DnsRecord createWithType(String host, String[] ips, int maxAge) {
        return createAt(host, ips, maxAge, nowSeconds());
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public static DnsRecord createAt(String host, String[] ips, int maxAge, long timestamp) {
        DnsRecord record = new DnsRecord();
        record.host = host;
        // The version is fixed to V4, so type is always that ordinal and the key always has the V4
        // form; a later setType changes type but not key.
        IpVersion version = IpVersion.V4;
        record.type = version.ordinal();
        record.ips = ips;
        record.maxAge = maxAge;
        record.timestamp = timestamp;
        record.key = HttpDnsUtils.buildCacheKey(host, version);
        return record;
    }

    /**
     * The state also serves as a flag: states 2 and 4 are kept in flags as well, while any other
     * state only replaces state.
     */
    public void setStateAndFlags(int state) {
        setState(state);
        addFlag(state);
    }

    public boolean isCacheExpired(Config config) {
        // Multiplying by one second in seconds keeps the configured cache time in seconds.
        long maxLiveTime = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1L);

        // A cache time of zero or less marks every record expired; otherwise cacheTime 300 with
        // timestamp 1000 expires at second 1301.
        return (maxLiveTime <= 0L) ||
                (nowSeconds() - timestamp > maxLiveTime);
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    // Only the flag values 2 and 4 are recorded.
    public void addFlag(int flag) {
        if (flag == 2 || flag == 4) {
            flags |= flag;
        }
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private boolean equalsNullable(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static long nowSeconds() {
        // Integer division truncates to whole seconds, the unit of timestamp and maxAge.
        return System.currentTimeMillis() / 1000;
    }
}
