/*
 * Holds one ad-related record: a URL and name with creation time, type, level, start time and
 * retry count, plus ad identifiers, token, sign, status and package details that are set
 * afterwards through setters. The two constructors differ only in whether creation time, type,
 * level and start time are passed in or defaulted. extractShortCode derives a short code from the
 * URL and caches it in a field. toString dumps the fields for logging, and replaceParams is a
 * static helper that substitutes values into a URL string.
 */
package com.vivo.mobilead.database;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.AdTaskManager;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.util.LogUtil;

import java.util.Map;

import app.util.AppLogger;

public class AdRecord {

    private String url;
    private String name;
    private long createTime;
    private int retryCount;
    /**
     * Written only by extractShortCode; it stays null until a URL containing the marker has been
     * processed.
     */
    private String shortCode;

    private String appId;
    private String adId;
    private String token;
    private String sign;
    private String reqId;
    private int position;
    private int status;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String extractShortCode() {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(HexDecryptUtils.decrypt(new byte[]{}, 178))) {

                // The code starts 6 characters past the found marker and spans at most 3
                // characters; if indexOf finds nothing it returns -1, so the start becomes 5.
                int startIndex = url.indexOf(HexDecryptUtils.decrypt(new byte[]{}, 118)) + 6;
                int endIndex = startIndex + 3;
                // Near the end of the URL the code is cut short: for a 20-character URL, a start
                // of 15 gives substring(15, 18), while a start of 18 gives an end of 21, above 19,
                // and substring(18) returns only 2 characters.
                if (endIndex > (url.length() - 1)) {
                    shortCode = url.substring(startIndex);
                } else {
                    shortCode = url.substring(startIndex, endIndex);
                }
                LogUtil.logInfo(HexDecryptUtils.decrypt(new byte[]{}, 181), HexDecryptUtils.decrypt(new byte[]{}, 238) + shortCode);
            }
        }
        // When the URL is empty or lacks the marker, the previously stored value (null at first)
        // is returned unchanged.
        return shortCode;
    }

    private int level;
    private long startTime;
    private int type;
    private String packageName;
    private ClickArea.ReportTypes adModel;

    public AdRecord(String url, String name) {
        // Defaults for a new record: creation time is now, type 1, level 0 and a start time of -1.
        retryCount = 0;
        enabled = true;

        this.url = url;
        this.name = name;
        createTime = System.currentTimeMillis();
        type = 1;
        level = 0;
        startTime = -1;
    }

    /**
     * Takes the timing, type and level values from the caller; retry count and enabled are still
     * reset as in the other constructor.
     */
    public AdRecord(String url, String name, long createTime, int type, int level, long startTime) {
        retryCount = 0;
        enabled = true;

        this.url = url;
        this.name = name;
        this.createTime = createTime;
        this.type = type;
        this.level = level;
        this.startTime = startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdId() {
        return adId;
    }

    public String getReqId() {
        return reqId;
    }

    public int getType() {
        return type;
    }

    public ClickArea.ReportTypes getAdModel() {
        return adModel;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public int getLevel() {
        return level;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSign() {
        // Never returns null: a null or empty sign comes back as an empty string, unlike the other
        // getters.
        return TextUtils.isEmpty(sign) ? "" : sign;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Joins decrypted labels with each field in turn; any null field prints as the text null.
        return HexDecryptUtils.decrypt(new byte[]{}, 115) + startTime + Base64DecryptUtils.decrypt(new byte[]{}, 158)
                + url + Base64DecryptUtils.decrypt(new byte[]{}, 23) + createTime
                + HexDecryptUtils.decrypt(new byte[]{}, 28) + type
                + HexDecryptUtils.decrypt(new byte[]{}, 78) + level
                + HexDecryptUtils.decrypt(new byte[]{}, 62) + name
                + Base64DecryptUtils.decrypt(new byte[]{}, 47) + packageName
                + HexDecryptUtils.decrypt(new byte[]{}, 20) + adId
                + HexDecryptUtils.decrypt(new byte[]{}, 96) + token
                + HexDecryptUtils.decrypt(new byte[]{}, 79) + status
                + Base64DecryptUtils.decrypt(new byte[]{}, 134) + retryCount
                + HexDecryptUtils.decrypt(new byte[]{}, 22) + shortCode
                + HexDecryptUtils.decrypt(new byte[]{}, 244) + sign
                + Base64DecryptUtils.decrypt(new byte[]{}, 10);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getStatus() {
        return status;
    }

    public void setAdModel(ClickArea.ReportTypes adModel) {
        this.adModel = adModel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Static, so it works only on its arguments and never reads this record's own url.
     */
    public static String replaceParams(String url, Map<String, String> params) {
        // A null map returns the URL untouched.
        if (params == null) {
            return url;
        }

        for (String key : params.keySet()) {
            String value = params.get(key);

            // Entries whose value is null or empty are skipped, so those keys are not replaced at
            // all.
            if (!TextUtils.isEmpty(value)) {
                // Each replacement feeds into the next, so the outcome can depend on the map's
                // iteration order when one value could match another key.
                url = AdTaskManager.replaceParam(url, key, value);
            }
        }

        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 73), HexDecryptUtils.decrypt(new byte[]{}, 230) + url);

        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
