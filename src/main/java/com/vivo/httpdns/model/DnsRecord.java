/*
 * Holds one resolved address for a domain together with its delivery hints, and turns it into a
 * JSON object or a debug string. A record is built with the two-argument constructor and then
 * filled through chained setters, each returning the same instance; setExtended is the one setter
 * that returns nothing. toJson reads flags set beforehand: extended adds path, tag and port, while
 * ipv6 and stable each add a key only when true. The creation time is fixed when the object is
 * made and no setter changes it.
 */
package com.vivo.httpdns.model;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsRecord {
    public static final String KEY_WEIGHT = null;
    public static final String KEY_PATH = null;
    public static final String KEY_TAG = null;
    public static final String KEY_PORT = null;
    public static final String KEY_IPV6 = null;
    public static final String KEY_STABLE = null;
    public static final String KEY_IP = null;
    public static final String KEY_PREFERRED = null;
    public static final String KEY_HTTPS = null;
    public static final String KEY_DOMAIN = null;
    public static final String KEY_TTL = null;
    public static final String KEY_FAMILY = null;
    public static final String KEY_IP_TYPE = null;
    public static final String KEY_ROUTE = null;
    /**
     * Taken from the wall clock in the constructor and final, so it is never updated afterwards,
     * whatever setters run later.
     */
    private final long creationTime;
    private String domain;
    private String path;
    /**
     * Set once by the constructor and left alone by setIp, so after setIp it can differ from ip;
     * DnsResponse.create matches records on this field.
     */
    private String ipAddress;
    /**
     * Only read by toJson, where true adds the path, tag and port entries; it defaults to false,
     * so those three are left out unless setExtended(true) was called.
     */
    private boolean extended;
    private boolean preferred;
    private boolean https;
    private boolean ipv6;
    private boolean stable;
    private int port;
    private int weight;
    private long ttl;
    private String route;
    private String tag;
    private int family;
    /**
     * Stored as given by setExpireTimeValue; nothing here derives it from ttl or creationTime, so
     * it stays 0 until set.
     */
    private long expireTime;
    private String ipType;
    private String ip;

    /**
     * Copies the address into both ipAddress and ip; later setIp calls change only ip.
     */
    public DnsRecord(int family, String ip) {
        this.creationTime = System.currentTimeMillis();
        this.ipAddress = ip;
        this.ip = ip;
        this.family = family;
    }

    public DnsRecord setPreferred(boolean preferred) {
        this.preferred = preferred;
        return this;
    }

    /**
     * Replaces the address that toJson and toString output, without touching ipAddress.
     */
    public DnsRecord setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public DnsRecord setFamily(int family) {
        this.family = family;
        return this;
    }

    public DnsRecord setHttps(boolean https) {
        this.https = https;
        return this;
    }

    public DnsRecord setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DnsRecord setRoute(String route) {
        this.route = route;
        return this;
    }

    public String getTag() {
        return this.tag;
    }

    public boolean isPreferred() {
        return this.preferred;
    }

    public int getWeight() {
        return this.weight;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getRoute() {
        return this.route;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public int getFamily() {
        return this.family;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public boolean isIpv6() {
        return this.ipv6;
    }

    public boolean isHttps() {
        return this.https;
    }

    public boolean isStable() {
        return this.stable;
    }

    /**
     * Builds a new JSONObject on every call. The base entries are written every time, but a null
     * string field leaves its key out, since JSONObject.put removes a key given null. For example,
     * a record with extended false, ipv6 true and stable false gets the base entries plus one true
     * flag, and no path, tag or port.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 203), this.ip);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 104), this.preferred);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 82), this.https);
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 154), this.domain);
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 184), this.ttl);
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 12), this.family);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 191), this.ipType);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 28), this.route);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 61), this.weight);
            // Path, tag and port are emitted only for extended records; otherwise the JSON omits
            // them even if they were set.
            if (this.extended) {
                obj.put(HexDecryptUtils.decrypt(new byte[0], 2), this.path);
                obj.put(HexDecryptUtils.decrypt(new byte[0], 150), this.tag);
                obj.put(Base64DecryptUtils.decrypt(new byte[0], 70), this.port);
            }

            // A false flag writes no key at all rather than false, so a reader must treat a
            // missing key as false.
            if (this.ipv6) {
                obj.put(Base64DecryptUtils.decrypt(new byte[0], 164), true);
            }

            if (this.stable) {
                obj.put(HexDecryptUtils.decrypt(new byte[0], 97), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String toString() {
        // Joins the fields in a fixed order, quoting the text fields with a trailing apostrophe
        // and closing with a brace; null fields print as null.
        return HexDecryptUtils.decrypt(new byte[0], 54) + this.ip + '\'' + Base64DecryptUtils.decrypt(new byte[0], 176) + this.preferred + Base64DecryptUtils.decrypt(new byte[0], 104) + this.https + HexDecryptUtils.decrypt(new byte[0], 88) + this.domain + '\'' + HexDecryptUtils.decrypt(new byte[0], 98) + this.ttl + HexDecryptUtils.decrypt(new byte[0], 191) + this.path + '\'' + Base64DecryptUtils.decrypt(new byte[0], 41) + this.route + '\'' + HexDecryptUtils.decrypt(new byte[0], 97) + this.family + Base64DecryptUtils.decrypt(new byte[0], 197) + this.ipType + '\'' + Base64DecryptUtils.decrypt(new byte[0], 163) + this.tag + '\'' + HexDecryptUtils.decrypt(new byte[0], 36) + this.port + HexDecryptUtils.decrypt(new byte[0], 59) + this.weight + Base64DecryptUtils.decrypt(new byte[0], 211) + this.ipv6 + HexDecryptUtils.decrypt(new byte[0], 8) + this.stable + '}';
    }

    public DnsRecord setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public DnsRecord setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public DnsRecord setIpType(String ipType) {
        this.ipType = ipType;
        return this;
    }

    public DnsRecord setPath(String path) {
        this.path = path;
        return this;
    }

    public DnsRecord setStable(boolean stable) {
        this.stable = stable;
        return this;
    }

    public String getPath() {
        return this.path;
    }

    public DnsRecord setTtl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    /**
     * Takes the value as is, with no check against ttl or the clock.
     */
    public DnsRecord setExpireTimeValue(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public DnsRecord setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
        return this;
    }

    public int getPort() {
        return this.port;
    }

    public String getIpType() {
        return this.ipType;
    }

    public DnsRecord setPort(int port) {
        this.port = port;
        return this;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getIp() {
        return this.ip;
    }

    public long getTtl() {
        return this.ttl;
    }

    /**
     * Returns void unlike the other setters, so it cannot sit in a setter chain; it must be called
     * before toJson for the extended entries to appear.
     */
    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
