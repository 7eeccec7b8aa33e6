/*
 * Builds the query parameters for DNS-over-HTTP lookups and the device-description parameters that
 * go with them. A nested DeviceInfo reads app, build and device values once at construction, and
 * reads or creates an id in SharedPreferences. The outer class turns those values into maps
 * through ParamsBuilder. getRequestParams picks one of four builders by the config's provider
 * number, and three of them sign the host with the configured secret and an expiry two hours from
 * now. ParamsBuilder also copies maps into org.json objects. Its map methods drop any entry whose
 * key or value is null or empty.
 */
package com.vivo.httpdns.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AppInfoUtils;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config is read on every call, so a changed secret, token or provider number takes effect on
 * the next request. Device values are fixed when the object is built.
 */
public class HttpDnsParams implements HostCache {

    private static final String TAG = null;

    /**
     * Supplies the provider number, account id, secret, token, HTTPS flag and data version used by
     * the request builders.
     */
    private final Config config;
    private final DeviceInfo deviceInfo;

    /**
     * Builds DeviceInfo right away, so its SharedPreferences read (and a write, if no id is
     * stored) happens on the constructing thread.
     */
    public HttpDnsParams(Context appContext, String packageName, Config config) {
        this.deviceInfo = new DeviceInfo(appContext, packageName);
        this.config = config;
    }

    @Override
    public String getDeviceId() {
        // Returns the value held in the deviceId field, which the DeviceInfo constructor fills
        // from AppInfoUtils.getVersionCode.
        return DeviceInfo.getDeviceId(deviceInfo).getValue();
    }

    @Override
    public Map<String, String> getCommonParams() {
        // Starts from a fresh device map, so the four entries below are added to it and any
        // clashing key is overwritten.
        Map<String, String> entries = getDeviceParams();
        ParamsBuilder builder = new ParamsBuilder();
        // Both the key and the value here are fixed strings from the decrypt helper. The same is
        // true of the last entry below.
        builder.put(entries, Base64DecryptUtils.decrypt(new byte[]{}, 28), Base64DecryptUtils.decrypt(new byte[]{}, 105));
        String dataVersion = this.config.getDataVersion();
        builder.put(entries, Base64DecryptUtils.decrypt(new byte[]{}, 164), dataVersion);
        // Goes through getUuid rather than the field, so the entry holds whatever id DeviceInfo
        // settled on at construction.
        String c2 = getUuid();
        builder.put(entries, HexDecryptUtils.decrypt(new byte[]{}, 130), c2);
        builder.put(entries, Base64DecryptUtils.decrypt(new byte[]{}, 65), HexDecryptUtils.decrypt(new byte[]{}, 109));
        // Returns the device entries plus up to four more. Any with an empty value, such as an
        // empty data version, are left out by put.
        return entries;
    }

    @Override
    public String getUuid() {
        return DeviceInfo.getUuid(deviceInfo).getValue();
    }

    @Override
    public String getAppKey() {
        return deviceInfo.appKey.getValue();
    }

    @Override
    public Map<String, String> getDeviceParams() {
        // Each putEntry copies a Param's key and value into a new HashMap. A Param whose value is
        // still null, such as carrier or region when the device lookup was empty, is skipped, so
        // callers must not expect all eight keys.
        Map<String, String> entries = new HashMap<>();
        ParamsBuilder builder = new ParamsBuilder();
        builder.putEntry(entries, DeviceInfo.getOsVersion(deviceInfo));
        builder.putEntry(entries, DeviceInfo.getDeviceId(deviceInfo));
        builder.putEntry(entries, DeviceInfo.getNetworkType(deviceInfo));
        builder.putEntry(entries, DeviceInfo.getCarrier(deviceInfo));
        builder.putEntry(entries, DeviceInfo.getRomVersion(deviceInfo));
        builder.putEntry(entries, deviceInfo.appKey);
        builder.putEntry(entries, DeviceInfo.getSdkVersion(deviceInfo));
        builder.putEntry(entries, DeviceInfo.getRegion(deviceInfo));
        return entries;
    }

    @Override
    public String getSdkVersion() {
        return DeviceInfo.getSdkVersion(deviceInfo).getValue();
    }

    /**
     * Used for provider 4. It puts account id, host and expiry first. The signature entry is added
     * only when a secret is configured.
     */
    private Map<String, String> buildAccountSignedParams(final DnsRequest request) {
        Map<String, String> params = new HashMap<>();
        ParamsBuilder builder = new ParamsBuilder();
        builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 96), config.getAccountId()));
        builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 238), request.getHost()));
        // Expiry: now plus two hours, in seconds
        String d2 = String.valueOf(System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2));
        builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 178), d2));
        String secret = config.getSecret();
        // With no secret the map still holds account id, host and expiry but no signature. Only an
        // error log marks the case.
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 71), Base64DecryptUtils.decrypt(new byte[]{}, 169));
            }
        } else {
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 14), Base64DecryptUtils.decrypt(new byte[]{}, 25) + request.getHost());
            }
            if (HttpDnsLogger.isTestEnv) {
                // The secret itself is never logged here. Only a fixed mask follows the label.
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 65), HexDecryptUtils.decrypt(new byte[]{}, 29) + "******");
            }
            // The signed text is host, separator, secret, separator, expiry, in that order. A
            // change to the order or separators changes every signature.
            String value = HttpDnsUtils.hashToHex(request.getHost() + Base64DecryptUtils.decrypt(new byte[]{}, 87) + config.getSecret() + HexDecryptUtils.decrypt(new byte[]{}, 81) + d2);
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 118), HexDecryptUtils.decrypt(new byte[]{}, 167) + value.toLowerCase());
            }
            // The hex digest is lowercased both here and in the log above, so the sent value does
            // not depend on the case hashToHex returns.
            builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 182), value.toLowerCase()));
        }
        return params;
    }

    /**
     * Used for provider 3. It does no hashing and adds no expiry, unlike the other builders.
     */
    private Map<String, String> buildTokenParams(final DnsRequest request) throws Exception {
        Map<String, String> params = new HashMap<>();
        ParamsBuilder builder = new ParamsBuilder();
        // Host and token are sent only over HTTPS. Over plain HTTP the map holds just the two
        // fixed pairs below.
        if(config.isHttps()) {
            builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 32), request.getHost()));
            builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 183), config.getToken()));
        }
        // Both pairs are added on every call, with fixed keys and fixed values.
        builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 200), HexDecryptUtils.decrypt(new byte[]{}, 181)));
        builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 19), Base64DecryptUtils.decrypt(new byte[]{}, 57)));
        return params;
    }

    @Override
    public Map<String, String> getRequestParams(final DnsRequest request) {
        // Stays an empty map for any provider number other than 1 to 4. It also stays empty when
        // buildTokenParams throws, because the assignment below never runs in that case.
        Map<String, String> params = new HashMap<>();
        if (config.getProvider() == 3) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 238), HexDecryptUtils.decrypt(new byte[]{}, 14));
            }
            try {
                params = buildTokenParams(request);
            } catch (Exception e) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 73), HexDecryptUtils.decrypt(new byte[]{}, 143), e);
                }
            }
        } else if (config.getProvider() == 4) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 119));
            }
            // Providers 4, 2 and 1 differ in which extra entries they add and, for 1, in the hash
            // function. All three use the same two-hour expiry.
            params = buildAccountSignedParams(request);
        } else if (config.getProvider() == 2) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 211));
            }
            params = buildSignedParams(request);
        } else if (config.getProvider() == 1) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 192), Base64DecryptUtils.decrypt(new byte[]{}, 142));
            }
            params = buildClientSignedParams(request);
        }
        // The map is new on each call, so callers may change it freely.
        return params;
    }

    /**
     * Used for provider 2. It is the same as the account-signed builder but sends no account id,
     * and its keys and separators come from other helper calls.
     */
    private Map<String, String> buildSignedParams(final DnsRequest request) {
        Map<String, String> params = new HashMap<>();
        ParamsBuilder builder = new ParamsBuilder();
        builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 148), request.getHost()));
        // Seconds since epoch plus 7,200, worked the same way as in buildAccountSignedParams.
        String d2 = String.valueOf(System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2));
        builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 214), d2));
        String secret = config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 213), HexDecryptUtils.decrypt(new byte[]{}, 20));
            }
        } else {
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 218), HexDecryptUtils.decrypt(new byte[]{}, 43) + request.getHost());
            }
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 17), HexDecryptUtils.decrypt(new byte[]{}, 171) + "******");
            }
            // The digest input has the same layout as the other builders, host then secret then
            // expiry. Only the separators differ.
            String value = HttpDnsUtils.hashToHex(request.getHost() + HexDecryptUtils.decrypt(new byte[]{}, 122) + config.getSecret() + Base64DecryptUtils.decrypt(new byte[]{}, 4) + d2);
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 234), Base64DecryptUtils.decrypt(new byte[]{}, 231) + value.toLowerCase());
            }
            builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 181), value.toLowerCase()));
        }
        return params;
    }

    /**
     * Used for provider 1. What it adds depends on request type, the secret and the extra-param
     * flag. Its signature uses HttpDnsUtils.hashToHexSecondary instead of hashToHex.
     */
    private Map<String, String> buildClientSignedParams(final DnsRequest request) {
        Map<String, String> params = new HashMap<>();
        ParamsBuilder builder = new ParamsBuilder();
        // Type 0 sends the account id and type 1 sends a fixed pair. Any other type sends neither,
        // and the two checks cannot both hold.
        if (request.getRequestType() == 0) {
            builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 248), config.getAccountId()));
        }
        if (request.getRequestType() == 1) {
            builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 177), HexDecryptUtils.decrypt(new byte[]{}, 146)));
        }
        builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 141), request.getHost()));
        String d2 = String.valueOf(System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2));
        builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 172), d2));
        String secret = config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 144), HexDecryptUtils.decrypt(new byte[]{}, 74));
            }
        } else {
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 8), Base64DecryptUtils.decrypt(new byte[]{}, 88) + request.getHost());
            }
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 51) + "******");
            }
            // A secondary digest over host, secret and expiry, lowercased before it is sent, like
            // the others.
            String value = HttpDnsUtils.hashToHexSecondary(request.getHost() + HexDecryptUtils.decrypt(new byte[]{}, 216) + config.getSecret() + Base64DecryptUtils.decrypt(new byte[]{}, 142) + d2);
            if (HttpDnsLogger.isTestEnv) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 201), Base64DecryptUtils.decrypt(new byte[]{}, 227) + value.toLowerCase());
            }
            builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 117), value.toLowerCase()));
        }
        // Added after the signature, so this flag does not affect the signed text.
        if (request.isExtraParamEnabled()) {
            builder.putEntry(params, new Param(Base64DecryptUtils.decrypt(new byte[]{}, 77), Base64DecryptUtils.decrypt(new byte[]{}, 64)));
        }
        // Sends the app key that DeviceInfo took from AppInfoUtils.getPackageOrDefault. If that
        // value is empty, the entry is dropped.
        builder.putEntry(params, new Param(HexDecryptUtils.decrypt(new byte[]{}, 118), deviceInfo.appKey.getValue()));
        return params;
    }

    @Override
    public void putParam(Map<String, String> entries, String key, String val) {
        if (entries != null) {
            new ParamsBuilder().putEntry(entries, new Param(key, val));
        }
    }

    /**
     * Holds the nine device and app values as Params, filled once in the constructor. The shown
     * code never updates them after that. The static getters return the live Param objects, so a
     * caller's setValue changes what every later map shows.
     */
    public static final class DeviceInfo {

        public final Param appKey;

        private final Param deviceId;

        private final Param sdkVersion;

        private final Param networkType;

        private final Param osVersion;

        private final Param romVersion;

        private final Param carrier;

        private final Param region;

        private final Param uuid;

        /**
         * Each Param is made with a null value and filled below. A Param whose lookup is empty
         * keeps its null, and the map builders then skip it.
         */
        private DeviceInfo(Context appContext, String packageName) {
            this.appKey = new Param(Base64DecryptUtils.decrypt(new byte[]{}, 138), null);
            this.deviceId = new Param(HexDecryptUtils.decrypt(new byte[]{}, 131), null);
            this.sdkVersion = new Param(Base64DecryptUtils.decrypt(new byte[]{}, 0), null);
            this.networkType = new Param(Base64DecryptUtils.decrypt(new byte[]{}, 200), null);
            this.osVersion = new Param(Base64DecryptUtils.decrypt(new byte[]{}, 80), null);
            this.romVersion = new Param(Base64DecryptUtils.decrypt(new byte[]{}, 79), null);
            this.carrier = new Param(HexDecryptUtils.decrypt(new byte[]{}, 172), null);
            this.region = new Param(HexDecryptUtils.decrypt(new byte[]{}, 93), null);
            this.uuid = new Param(HexDecryptUtils.decrypt(new byte[]{}, 225), null);
            // The field names do not match their sources. The next lines store the version code in
            // deviceId, the value of getRomVersion in networkType, the device model in romVersion,
            // the product name in carrier and the brand in region.
            appKey.setValue(AppInfoUtils.getPackageOrDefault(appContext, packageName));
            deviceId.setValue(AppInfoUtils.getVersionCode(appContext));
            // A fixed number, so every request reports the same SDK value no matter what the
            // device returns.
            sdkVersion.setValue(String.valueOf(1800));
            networkType.setValue(com.vivo.httpdns.util.DeviceInfo.getRomVersion());
            // String concatenation with "" turns a null into the text "null", so osVersion and
            // romVersion are never null.
            osVersion.setValue(Build.VERSION.RELEASE + "");
            romVersion.setValue(com.vivo.httpdns.util.DeviceInfo.getDeviceModel() + "");
            String name = com.vivo.httpdns.util.DeviceInfo.getProductName();
            // Unlike the fields above, carrier and region are set only when the lookup returns
            // non-empty text. Otherwise they stay null and are left out of the maps.
            if (!TextUtils.isEmpty(name)) {
                carrier.setValue(name);
            }
            String brand = com.vivo.httpdns.util.DeviceInfo.getBrandName();
            if (!TextUtils.isEmpty(brand)) {
                region.setValue(brand);
            }
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sp = appContext.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 33), 0);
            String uuid = sp.getString(Base64DecryptUtils.decrypt(new byte[]{}, 136), "");
            // Generate and persist an id on first use
            if (TextUtils.isEmpty(uuid)) {
                // Hashes a random UUID, the nanosecond clock, app key, region, romVersion and
                // deviceId into a name-based UUID. The random part makes each new id distinct even
                // on identical devices. getBytes uses the platform default charset.
                uuid = UUID.nameUUIDFromBytes((UUID.randomUUID() + Base64DecryptUtils.decrypt(new byte[]{}, 144) + System.nanoTime() + Base64DecryptUtils.decrypt(new byte[]{}, 153) + appKey.getValue() + Base64DecryptUtils.decrypt(new byte[]{}, 5) + region.getValue() + Base64DecryptUtils.decrypt(new byte[]{}, 142) + romVersion.getValue() + Base64DecryptUtils.decrypt(new byte[]{}, 247) + deviceId.getValue()).getBytes()).toString();
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 92), HexDecryptUtils.decrypt(new byte[]{}, 122) + uuid);
                }
                sp.edit().putString(Base64DecryptUtils.decrypt(new byte[]{}, 177), uuid).apply();
            }
            // Reached both when a stored value was found and when a new one was made, so uuid is
            // non-null after construction.
            this.uuid.setValue(uuid);
        }

        /**
         * These static getters return the actual Param held by the given DeviceInfo, not a copy.
         */
        public static Param getDeviceId(final DeviceInfo deviceInfo) {
            return deviceInfo.deviceId;
        }

        public static Param getSdkVersion(final DeviceInfo deviceInfo) {
            return deviceInfo.sdkVersion;
        }

        public static Param getUuid(final DeviceInfo deviceInfo) {
            return deviceInfo.uuid;
        }

        public static Param getOsVersion(final DeviceInfo deviceInfo) {
            return deviceInfo.osVersion;
        }

        public static Param getNetworkType(final DeviceInfo deviceInfo) {
            return deviceInfo.networkType;
        }

        public static Param getCarrier(final DeviceInfo deviceInfo) {
            return deviceInfo.carrier;
        }

        public static Param getRomVersion(final DeviceInfo deviceInfo) {
            return deviceInfo.romVersion;
        }

        public static Param getRegion(final DeviceInfo deviceInfo) {
            return deviceInfo.region;
        }
    }

    /**
     * A mutable key/value pair that can be passed anywhere a Map.Entry is expected. The key is
     * fixed, while value is public and also changed through setValue.
     */
    public static class Param implements Map.Entry<String, String> {
        private final String key;
        public String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares key and value against any Map.Entry, not only another Param, using null-safe
         * equality on each.
         */
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Map.Entry) {
                Map.Entry e = (Map.Entry) o;
                if (objectsEqual(key, e.getKey())
                        && objectsEqual(value, e.getValue())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the old value, following the Map.Entry contract, so callers can see what was
         * replaced.
         */
        public String setValue(String value) {
            String oldValue = this.value;
            this.value = value;
            return oldValue;
        }

        /**
         * Two nulls are equal, and a null never equals a non-null value.
         */
        private static boolean objectsEqual(Object a, Object b) {
            return a == b || (a != null && a.equals(b));
        }
    }

    /**
     * Stateless helpers for filling maps and JSON objects. Each method returns this so calls can
     * be chained, and it can only be made from inside the enclosing class.
     */
    public static class ParamsBuilder {

        private ParamsBuilder() {
        }

        /**
         * Unlike the put methods, this keeps entries whose value is empty. A null value is swapped
         * for a fixed fallback string, so every entry gets a key. A null map gives null, not an
         * empty object.
         */
        public JSONObject toJson(Map<String, String> params) {
            if (params == null) {
                return null;
            }

            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                // Replacing null here keeps JSONObject.put from treating the key as absent.
                if (value == null) {
                    value = HexDecryptUtils.decrypt(new byte[]{}, 203);
                }
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    if (HttpDnsLogger.logEnabled) {
                        // A failed key is logged and skipped, and the loop goes on with the rest.
                        HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 54), Base64DecryptUtils.decrypt(new byte[]{}, 54) + key, e);
                    }
                }
            }
            return jsonObject;
        }

        /**
         * A null map does nothing. Each entry goes through putStringToJson, so empty values are
         * left out.
         */
        public ParamsBuilder putAllToJson(JSONObject jsonObject, Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    putEntryToJson(jsonObject, param);
                }
            }
            return this;
        }

        public ParamsBuilder putEntryToJson(JSONObject jsonObject, Map.Entry<String, String> param) {
            if (param != null) {
                return putStringToJson(jsonObject, param.getKey(), param.getValue());
            }
            return this;
        }

        /**
         * Skips null or empty values, so the JSON never holds an empty string from this path.
         */
        public ParamsBuilder putStringToJson(JSONObject jsonObject, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                return putObjectToJson(jsonObject, key, value);
            }
            return this;
        }

        /**
         * The int and long versions always write, because a primitive cannot be null. The key
         * still has to be non-empty.
         */
        public ParamsBuilder putIntToJson(JSONObject jsonObject, String key, int value) {
            return putObjectToJson(jsonObject, key, value);
        }

        public ParamsBuilder putLongToJson(JSONObject jsonObject, String key, long value) {
            return putObjectToJson(jsonObject, key, value);
        }

        public ParamsBuilder putJsonObjectToJson(JSONObject jsonObject, String key, JSONObject value) {
            return putObjectToJson(jsonObject, key, value);
        }

        /**
         * Writes only when the key is non-empty and the value is non-null. An existing key in the
         * JSON object is overwritten.
         */
        private ParamsBuilder putObjectToJson(JSONObject jsonObject, String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 76), Base64DecryptUtils.decrypt(new byte[]{}, 19), e);
                    }
                }
            }
            return this;
        }

        /**
         * A shorthand for putWithPrefix with an empty prefix, so the key is stored unchanged.
         */
        public ParamsBuilder put(Map<String, String> params, String key, String value) {
            return putWithPrefix(params, key, value, "");
        }

        public ParamsBuilder putEntry(Map<String, String> params, Map.Entry<String, String> entry) {
            return putEntryWithPrefix(params, entry, "");
        }

        /**
         * Copies entries one by one through put. Empty keys or values from the source are dropped,
         * and clashing keys in the target are overwritten.
         */
        public ParamsBuilder putAll(Map<String, String> params, Map<String, String> entries) {
            if (entries != null) {
                for (Map.Entry<String, String> entry : entries.entrySet()) {
                    put(params, entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * A null target map or entry does nothing, and the entry's key and value are checked again
         * in putWithPrefix.
         */
        public ParamsBuilder putEntryWithPrefix(Map<String, String> params, Map.Entry<String, String> entry, String prefix) {
            if (params != null && entry != null) {
                return putWithPrefix(params, entry.getKey(), entry.getValue(), prefix);
            }
            return this;
        }

        /**
         * The key is checked before the prefix is added. For example, prefix "p_" with key "a" and
         * value "1" stores "p_a" mapped to "1", but key "" stores nothing. When both are
         * non-empty, params must be non-null.
         */
        public ParamsBuilder putWithPrefix(Map<String, String> params, String key, String value, String prefix) {
            if (!TextUtils.isEmpty(key) &&!TextUtils.isEmpty(value)) {
                params.put(prefix + key, value);
            }
            return this;
        }
    }
}
