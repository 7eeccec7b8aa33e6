/*
 * Extends ReportData with an event id, an enabled flag and account and order fields, and converts
 * the record to and from a parameter map. toParamMap writes the flag as "1" or "0", then the event
 * id if set, then the inherited fields through fillMap. fromMap reads the flag and event id, then
 * lets ReportData.parseInto fill the inherited fields. New entries start disabled.
 */
package com.vivo.sdkplugin.loginstate;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报实体类
 */
public class ReportEntry extends ReportData {
    private String eventId;
    public boolean enabled;

    public ReportEntry() {
        this.enabled = false;
    }

    public String userName, authKey, nickname, displayName, mobile, password, extra, parentId, channelId;
    public String version, appId, productId, orderId, cpOrderNo;

    public void setUserName(String userName) { this.userName = userName; }
    /**
     * Sets the same field as setUserName.
     */
    public void setUsername(String userName) { this.userName = userName; }
    public void setAuthKey(String authKey) { this.authKey = authKey; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setPassword(String password) { this.password = password; }
    public void setExtra(String extra) { this.extra = extra; }
    public void setVersion(String version) { this.version = version; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setCpOrderNo(String cpOrderNo) { this.cpOrderNo = cpOrderNo; }
    public String getSessionKey() { return authKey; }
    public String getNickname() { return nickname; }
    public String getDisplayName() { return userName; }
    public String getMobile() { return mobile; }
    public String getExtra() { return extra; }
    public String getParentId() { return parentId; }
    public String getChannelId() { return channelId; }
    /**
     * An entry counts as a sub-account only when parentId is non-empty.
     */
    public boolean isSubAccount() { return !TextUtils.isEmpty(parentId); }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // With LOG.DEBUG set, the text lists openId, uuid, imei, enabled and sourceId; otherwise
        // it falls back to Object's class-name-and-hash form, which carries no field values.
        if (LOG.DEBUG) {
            return Base64DecryptUtils.decrypt(new byte[]{}, 124) + openId + HexDecryptUtils.decrypt(new byte[]{}, 81) + uuid
                    + Base64DecryptUtils.decrypt(new byte[]{}, 102) + imei + Base64DecryptUtils.decrypt(new byte[]{}, 85) + enabled
                    + Base64DecryptUtils.decrypt(new byte[]{}, 218) + sourceId
                    + Base64DecryptUtils.decrypt(new byte[]{}, 148);
        } else {
            return super.toString();
        }
    }

    /**
     * Returns uuid when it is non-empty and otherwise openId, which may itself be null.
     */
    public String getPreferredId() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        return openId;
    }

    public boolean hasUuid() {
        return !TextUtils.isEmpty(uuid);
    }

    /**
     * 把上报对象转成map
     *
     * @return map
     */
    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        // True becomes "1" and false becomes "0"; fromMap reads the flag back by comparing with
        // "1".
        String enabledStr = String.valueOf(enabled ? 1 : 0);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 66), enabledStr);
        if (!TextUtils.isEmpty(eventId)) {
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 5), eventId);
        }
        fillMap(map);
        return map;
    }

    public static ReportEntry fromMap(Map<String, String> map) {
        // A null or empty map is logged as an error and gives null, so callers must check the
        // result.
        if (map == null || map.size() <= 0) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 221), Base64DecryptUtils.decrypt(new byte[]{}, 76));
            return null;
        }

        final ReportEntry entry = new ReportEntry();
        String enabled = map.get(HexDecryptUtils.decrypt(new byte[]{}, 80));
        if (!TextUtils.isEmpty(enabled)) {
            // Only the exact value "1" enables the entry, and any other non-empty value such as
            // "true" disables it. A missing value keeps the default of false.
            boolean enable = String.valueOf(1).equals(enabled);
            entry.setEnabled(enable);
        }
        String eventId = map.get(HexDecryptUtils.decrypt(new byte[]{}, 192));
        if (!TextUtils.isEmpty(eventId)) {
            entry.setEventId(eventId);
        }
        ReportData.parseInto(map, entry);
        return entry;
    }
}
