/*
 * Holds the fields of one login report record and moves them to and from string maps. parseInto
 * copies each non-empty map value into a record through its setters, and fields whose keys are
 * missing or empty keep their old values. fillMap does the reverse and writes only non-empty
 * fields. Tags travel as a single delimited string, built by joinList and split by splitToList.
 * resolveAccountId and resolveChannel first look at the record ReportManager stores under this
 * record's uuid and fall back to this record's own fields.
 */
package com.vivo.sdkplugin.loginstate;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 上报数据
 */
public class ReportData {
    public String openId;
    public String token;
    public String uuid;
    public String imei;
    public String oaid;
    public String serial;
    public String sourceId;
    public String userId;
    public String deviceModel;

    public String accountId;
    public String versionCode;
    public String channel;
    /**
     * May stay null; joinList treats null the same as an empty list.
     */
    public ArrayList<String> tagList;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDeviceModel(String mDeviceModel) {
        this.deviceModel = mDeviceModel;
    }

    public void setTagList(ArrayList<String> list) {
        this.tagList = list;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setVersionCode(String versionCode) {
        // Null or empty input is ignored, so an earlier version code is kept; the other setters
        // accept null.
        if (TextUtils.isEmpty(versionCode)) {
            return;
        }
        this.versionCode = versionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * A null or empty map returns without touching report. Otherwise report must be non-null, and
     * each field is overwritten only when its key has a non-empty value.
     */
    public static void parseInto(Map<String, String> map, ReportData report) {
        if (map == null || map.size() <= 0) {
            return;
        }
        String openId = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 133));
        if (!TextUtils.isEmpty(openId)) {
            report.setOpenId(openId);
        }
        String uuid = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 105));
        if (!TextUtils.isEmpty(uuid)) {
            report.setUuid(uuid);
        }
        String oaid = map.get(HexDecryptUtils.decrypt(new byte[]{}, 120));
        if (!TextUtils.isEmpty(oaid)) {
            report.setOaid(oaid);
        }
        String imei = map.get(HexDecryptUtils.decrypt(new byte[]{}, 233));
        if (!TextUtils.isEmpty(imei)) {
            report.setImei(imei);
        }
        String accountId = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 193));
        if (!TextUtils.isEmpty(accountId)) {
            report.setAccountId(accountId);
        }
        String versionCode = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 174));
        if (!TextUtils.isEmpty(versionCode)) {
            report.setVersionCode(versionCode);
        }
        String channel = map.get(HexDecryptUtils.decrypt(new byte[]{}, 174));
        if (!TextUtils.isEmpty(channel)) {
            report.setChannel(channel);
        }
        String token = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 53));
        if (!TextUtils.isEmpty(token)) {
            report.setToken(token);
        }
        String sourceId = map.get(HexDecryptUtils.decrypt(new byte[]{}, 44));
        if (!TextUtils.isEmpty(sourceId)) {
            report.setSourceId(sourceId);
        }
        String userId = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 69));
        if (!TextUtils.isEmpty(userId)) {
            report.setUserId(userId);
        }
        String serial = map.get(HexDecryptUtils.decrypt(new byte[]{}, 38));
        if (!TextUtils.isEmpty(serial)) {
            report.setSerial(serial);
        }
        String tagStr = map.get(HexDecryptUtils.decrypt(new byte[]{}, 73));
        if (!TextUtils.isEmpty(tagStr)) {
            // The tag list is replaced only when splitting gives at least one non-empty item, so a
            // string made only of separators leaves the existing list in place.
            ArrayList<String> list = splitToList(tagStr);
            if (list != null && list.size() > 0) {
                report.setTagList(list);
            }
        }
        String deviceModel = map.get(HexDecryptUtils.decrypt(new byte[]{}, 45));
        if (!TextUtils.isEmpty(deviceModel)) {
            report.setDeviceModel(deviceModel);
        }
    }

    /**
     *
     * @param map 写入所有非空字段
     */
    public void fillMap(Map<String, String> map) {
        if (!TextUtils.isEmpty(openId)) {
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 38), openId);
        }
        if (!TextUtils.isEmpty(uuid)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 168), uuid);
        }
        if (!TextUtils.isEmpty(oaid)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 88), oaid);
        }
        if (!TextUtils.isEmpty(imei)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 238), imei);
        }
        if (!TextUtils.isEmpty(accountId)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 14), accountId);
        }
        if (!TextUtils.isEmpty(versionCode)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 105), versionCode);
        }
        if (!TextUtils.isEmpty(channel)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 114), channel);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 11), token);
        }
        if (!TextUtils.isEmpty(sourceId)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 30), sourceId);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 136), userId);
        }
        if (!TextUtils.isEmpty(serial)) {
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 35), serial);
        }
        // joinList gives null for a null or empty list and an empty string when every item is
        // empty; neither case writes a tag entry.
        String tagStr = joinList(tagList);
        if (!TextUtils.isEmpty(tagStr)) {
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 223), tagStr);
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 193), deviceModel);
        }
    }

    /**
     * Example: with uuid "u1" and a stored record for "u1" whose accountId is "A", this returns
     * "A" even when this record holds "B". If the stored record is missing or its accountId is
     * empty, it returns "B".
     */
    public String resolveAccountId() {
        if (!TextUtils.isEmpty(uuid)) {
            // 优先使用uuid对应记录中的值
            ReportData report = ReportManager.getInstance().getReport(uuid);
            if (report != null) {
                String accountId = report.getAccountId();
                if (!TextUtils.isEmpty(accountId)) {
                    return accountId;
                }
            }
        }
        return accountId;
    }

    /**
     * Same precedence as resolveAccountId, reading the stored record's channel field directly.
     */
    public String resolveChannel() {
        if (!TextUtils.isEmpty(uuid)) {
            // 优先使用uuid对应记录中的值
            ReportData report = ReportManager.getInstance().getReport(uuid);
            if (report != null && !TextUtils.isEmpty(report.channel)) {
                return report.channel;
            }
        }
        return channel;
    }

    /**
     * A separator is appended after every non-empty item, so the result ends with one: ["a", "",
     * "b"] gives a, separator, b, separator. Empty items are skipped.
     */
    private static String joinList(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String temp : list) {
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                sb.append(temp);
                sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 243));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * String.split treats the separator as a regular expression and drops trailing empty pieces;
     * empty pieces left over, such as from doubled separators, are skipped. When nothing remains
     * the result is an empty list, not null.
     */
    private static ArrayList<String> splitToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        String[] splits = str.split(HexDecryptUtils.decrypt(new byte[]{}, 247));
        if (splits != null && splits.length > 0) {
            for (String temp : splits) {
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                list.add(temp);
            }
        }
        return list;
    }
}
