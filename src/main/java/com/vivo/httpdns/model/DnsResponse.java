/*
 * Wraps the records resolved for one host with response-level metadata and serialises the whole to
 * a JSON string. Instances come only from the static create method, which stamps the creation
 * time, takes the expiry from the first record and, when the logger is in test mode, writes
 * diagnostic lines. The remaining fields are filled afterwards through plain setters. toJson then
 * nests each record's own toJson output in an array.
 */
package com.vivo.httpdns.model;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Iterator;
import java.util.List;

import com.vivo.httpdns.log.HttpDnsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsResponse {
    private static final String TAG = null;
    public static final String KEY_HOST = null;
    public static final String KEY_CREATE_TIME = null;
    public static final String KEY_CLIENT_IP = null;
    public static final String KEY_NETWORK = null;
    public static final String KEY_STATUS = null;
    public static final String KEY_SOURCE = null;
    public static final String KEY_REGION = null;
    public static final String KEY_SERVER = null;
    public static final String KEY_EXPIRE_TIME = null;
    public static final String KEY_RECORDS = null;
    public static final String RECORD_TYPE = null;
    private String host;
    private String clientIp;
    private String network;
    private String region;
    private String source;

    /**
     * Held as the decimal string of the millisecond clock, not as a number, so toJson writes it as
     * a string.
     */
    private String createTime;

    private String server;
    private int status;
    /**
     * Copied from the first record in create; it stays 0 when create got a null or empty list.
     */
    private long expireTime;
    /**
     * Shares the caller's list rather than copying it; it stays null when create got no records.
     */
    private List<DnsRecord> records;

    /**
     * Private so that every instance goes through create.
     */
    private DnsResponse() {
    }

    /**
     * Assumes all records share the first record's expiry and domain; later records are not
     * checked. With a null or empty list the response keeps only the host, the creation time and
     * the empty client IP.
     */
    public static DnsResponse create(String host, List<DnsRecord> records) {
        DnsResponse response = new DnsResponse();
        response.host = host;
        response.createTime = String.valueOf(System.currentTimeMillis());
        // Starts empty rather than null, so toJson always writes this key.
        response.clientIp = "";
        if (records != null && !records.isEmpty()) {
            long expireTime = records.get(0).getExpireTime();
            String domain = records.get(0).getDomain();
            // Read once so both logging blocks below see the same setting.
            boolean testEnv = HttpDnsLogger.isTestEnv;
            if (testEnv) {
                String msg = Base64DecryptUtils.decrypt(new byte[0], 107) + domain + HexDecryptUtils.decrypt(new byte[0], 222) + expireTime + Base64DecryptUtils.decrypt(new byte[0], 224);
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[0], 85), msg);
            }
            response.expireTime = expireTime;
            response.records = records;
            Iterator iterator;
            DnsRecord record;
            if (testEnv) {
                iterator = records.iterator();

                // Log TTL details for the first record whose address matches
                while (iterator.hasNext()) {
                    record = (DnsRecord) iterator.next();
                    // Compares against ipAddress, the constructor value, so a record whose ip was
                    // later changed by setIp still matches on its original address.
                    if (Base64DecryptUtils.decrypt(new byte[0], 199).equals(record.getIpAddress())) {
                        String ttlMsg = HexDecryptUtils.decrypt(new byte[0], 1) + domain + Base64DecryptUtils.decrypt(new byte[0], 86) + record.getTtl() + Base64DecryptUtils.decrypt(new byte[0], 10);
                        HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[0], 121), ttlMsg);
                        // Logs the expiry minus the TTL; for example, an expireTime of 1000 and a
                        // TTL of 300 give 700.
                        String expireMsg = HexDecryptUtils.decrypt(new byte[0], 94) + domain + Base64DecryptUtils.decrypt(new byte[0], 246) + (expireTime - record.getTtl()) + Base64DecryptUtils.decrypt(new byte[0], 122);
                        HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[0], 242), expireMsg);
                        // Stops at the first match, so later records with the same address log
                        // nothing more.
                        break;
                    }
                }
            }
        }

        return response;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getServer() {
        return this.server;
    }

    public int getStatus() {
        return this.status;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getNetwork() {
        return this.network;
    }

    /**
     * Returns text rather than a JSONObject. Status and expireTime are always written as numbers,
     * while null string fields are dropped by JSONObject.put. The records key gets an empty array
     * when records is null, so the key is present even without records.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 253), this.host);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 72), this.createTime);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 253), this.clientIp);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 124), this.network);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 208), this.status);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 106), this.source);
            obj.put(HexDecryptUtils.decrypt(new byte[0], 202), this.region);
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 29), this.server);
            obj.put(Base64DecryptUtils.decrypt(new byte[0], 199), this.expireTime);
            JSONArray jsonArray = new JSONArray();
            if (this.records != null) {
                Iterator iterator = this.records.iterator();

                while (iterator.hasNext()) {
                    DnsRecord r = (DnsRecord) iterator.next();
                    jsonArray.put(r.toJson());
                }
            }

            obj.put(HexDecryptUtils.decrypt(new byte[0], 1), jsonArray);
        } catch (JSONException e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[0], 147), HexDecryptUtils.decrypt(new byte[0], 124), e);
            }
        }

        return obj.toString();
    }

    @Override
    public String toString() {
        // Records print through List.toString, which calls each DnsRecord.toString; a null list
        // prints as null.
        return HexDecryptUtils.decrypt(new byte[0], 220) + this.host + '\'' + HexDecryptUtils.decrypt(new byte[0], 248) + this.createTime + '\'' + HexDecryptUtils.decrypt(new byte[0], 237) + this.clientIp + '\'' + HexDecryptUtils.decrypt(new byte[0], 235) + this.network + '\'' + Base64DecryptUtils.decrypt(new byte[0], 6) + this.status + Base64DecryptUtils.decrypt(new byte[0], 70) + this.source + '\'' + Base64DecryptUtils.decrypt(new byte[0], 235) + this.region + '\'' + Base64DecryptUtils.decrypt(new byte[0], 1) + this.server + '\'' + Base64DecryptUtils.decrypt(new byte[0], 72) + this.expireTime + HexDecryptUtils.decrypt(new byte[0], 164) + this.records + '}';
    }

    public String getRegion() {
        return this.region;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public String getHost() {
        return this.host;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    /**
     * Never set by create, so it reads 0 until this is called.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }
}
