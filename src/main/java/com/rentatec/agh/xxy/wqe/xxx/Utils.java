/*
 * Provides static accessors over one SharedPreferences file, reached through the context AppSdk
 * holds, plus helpers for hex conversion, device values and opening store or browser pages. When
 * AppSdk has no context, every stored read returns its default (an empty string or 0) and every
 * write is dropped. Most string getters and setters go through getSetting and putSetting; the int
 * values are read by key directly. Pages are opened from the context that init keeps, or from
 * AppSdk's context when init was never called or was given null.
 */
package com.rentatec.agh.xxy.wqe.xxx;

import android.content.Context;
import android.content.SharedPreferences;

import app.init.AppSdk;

/**
 * 设备、渠道与设置的取值，保存在 SharedPreferences 中。
 */
public final class Utils {
    private static final String PREFS_NAME = "device_settings";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_FLAG = "flag";

    private Utils() {
    }

    /**
     * The file is looked up on each call, not cached, so values become readable as soon as AppSdk
     * has a context.
     */
    private static SharedPreferences prefs() {
        Context context = AppSdk.getSdk().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getCachedChannel() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_CHANNEL, "");
    }

    public static String getStoredDeviceId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_DEVICE_ID, "");
    }

    /**
     * Uses the int key "flag", which setStoredFlagInt writes; getStoredFlag reads a separate
     * string key, storedFlag.
     */
    public static int getStoredFlagInt() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(KEY_FLAG, 0);
    }

    /** 当前会话的标识，没有时为空串 */
    public static String LLFTXg() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString("session_id", "");
    }

    /**
     * This getter and the next two read int keys spelled the same as their method names, each
     * giving 0 when the key is absent or there is no context.
     */
    public static int hcPbbfCDjiIhXpyF() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt("hcPbbfCDjiIhXpyF", 0);
    }

    public static int wsUUcI() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt("wsUUcI", 0);
    }

    public static int iYUgbGIrrN() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt("iYUgbGIrrN", 0);
    }

    /** 开机以来的毫秒数 */
    public static long getElapsedTime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /** 当前时间的毫秒数（系统时钟，可能回拨） */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The string read shared by most getters; def comes back both for a missing key and when there
     * is no context.
     */
    private static String getSetting(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    private static void putSetting(String key, String value) {
        SharedPreferences prefs = prefs();
        // apply writes to disk in the background, so a read right after sees the new value in
        // memory, but a crash just after can lose it.
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public static String getStoredKeyC() {
        return getSetting("storedKeyC", "");
    }

    public static void setStoredKeyC(String value) {
        putSetting("storedKeyC", value);
    }

    public static String getStoredFlag() {
        return getSetting("storedFlag", "");
    }

    public static void setStoredFlag(String value) {
        putSetting("storedFlag", value);
    }

    public static String getChargingStatus() {
        return getSetting("chargingStatus", "");
    }

    public static void setChargingStatus(String value) {
        putSetting("chargingStatus", value);
    }

    public static String getUsbDebugStatus() {
        return getSetting("usbDebugStatus", "");
    }

    public static void setUsbDebugStatus(String value) {
        putSetting("usbDebugStatus", value);
    }

    public static String getStoredWifiName() {
        return getSetting("storedWifiName", "");
    }

    public static void setStoredWifiName(String value) {
        putSetting("storedWifiName", value);
    }

    public static String getVpnStatus() {
        return getSetting("vpnStatus", "");
    }

    public static void setVpnStatus(String value) {
        putSetting("vpnStatus", value);
    }

    public static String getDevModeStatus() {
        return getSetting("devModeStatus", "");
    }

    public static void setDevModeStatus(String value) {
        putSetting("devModeStatus", value);
    }

    public static String getStoredAdEnabled() {
        return getSetting("storedAdEnabled", "");
    }

    public static void setStoredAdEnabled(String value) {
        putSetting("storedAdEnabled", value);
    }

    public static String getStoredPhone() {
        return getSetting("storedPhone", "");
    }

    public static void setStoredPhone(String value) {
        putSetting("storedPhone", value);
    }

    public static String getStoredToken() {
        return getSetting("storedToken", "");
    }

    public static void setStoredToken(String value) {
        putSetting("storedToken", value);
    }

    /**
     * Writes the same int key that getStoredFlagInt reads.
     */
    public static void setStoredFlagInt(int flag) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putInt(KEY_FLAG, flag).apply();
    }

    /** 渠道下发的只读值，没有时为空串 */
    public static String getChannelConfig() {
        return getSetting("channelConfig", "");
    }

    public static String getUserId() {
        return getSetting("userId", "");
    }

    public static String getPass() {
        return getSetting("pass", "");
    }

    public static String getPassId() {
        return getSetting("passId", "");
    }

    public static String getAppId() {
        return getSetting("appId", "");
    }

    public static String getClientId() {
        return getSetting("clientId", "");
    }

    public static String getFaceConfig() {
        return getSetting("faceConfig", "");
    }

    public static String getCbId() {
        return getSetting("cbId", "");
    }

    public static String getDomain() {
        return getSetting("domain", "");
    }

    public static String getBackupDomain() {
        return getSetting("backupDomain", "");
    }

    /**
     * Reads any string key in the same file with the caller's default, so it reaches every value
     * the named getters read.
     */
    public static String getCustomValue(String key, String def) {
        return getSetting(key, def);
    }

    /** 渠道名 */
    public static String KZyLSjUfhNF() {
        return getCachedChannel();
    }

    /** 日志开关，1 为开启 */
    public static int pfVXgwwPuLpAXMpDuZ() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt("pfVXgwwPuLpAXMpDuZ", 0);
    }

    /**
     * These four getters read string keys spelled the same as their method names.
     */
    public static String fWQdfqx() {
        return getSetting("fWQdfqx", "");
    }

    public static String zhgFXDn() {
        return getSetting("zhgFXDn", "");
    }

    public static String oXnDesSwiAEWvCdN() {
        return getSetting("oXnDesSwiAEWvCdN", "");
    }

    public static String DJvML() {
        return getSetting("DJvML", "");
    }

    /** 字节转成小写十六进制串 */
    public static String bytesToHex(byte[] bytes) {
        // Example: byte -1 (0xFF) gives (b >> 4) & 15 = 15 and b & 15 = 15, so "ff"; the mask
        // removes the sign bits the shift carries in. The capacity of two characters per byte
        // avoids resizing.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    /** 十六进制串转回字节 */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character, and a pair that is not hex throws
        // NumberFormatException. Example: "ff01" gives {-1, 1}, since parseInt yields 255 and the
        // byte cast wraps it.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Set only through init, which openMarketUrl also calls, and read only by startView.
     */
    private static Context launchContext;

    /** Keeps the application context of the one given, which tryOpenApp and openUrl start from (else the app's). */
    public static void init(Context context) {
        // A null argument clears the kept context, so startView goes back to AppSdk's context.
        launchContext = context == null ? null : context.getApplicationContext();
    }

    /** Opens the app store's page of that package; false where no store handles it. */
    public static boolean tryOpenApp(String packageName) {
        // The package name is appended to the market URI as it is, without escaping.
        return startView("market://details?id=" + packageName);
    }

    /** Opens the URL in a browser; false where nothing handles it. */
    public static boolean openUrl(String url) {
        // A null or empty URL returns false without starting anything.
        return !android.text.TextUtils.isEmpty(url) && startView(url);
    }

    private static boolean startView(String uri) {
        Context context = launchContext != null ? launchContext : AppSdk.getSdk().getContext();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets an activity start from a context that is not an
            // activity, such as the application context that init keeps.
            context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    /** The device's country code (e.g. CN). */
    public static String getCountry() {
        // Comes from the default locale, so it follows the user's language settings and can be an
        // empty string.
        return java.util.Locale.getDefault().getCountry();
    }

    public static String getPackageName() {
        Context context = AppSdk.getSdk().getContext();
        // Gives an empty string when AppSdk has no context.
        return context == null ? "" : context.getPackageName();
    }

    /** Opens the app store's page of that package, started from the activity's application; false where no store handles it. */
    public static boolean openMarketUrl(android.app.Activity activity, String packageName) {
        // A null activity leaves the earlier kept context in place, unlike init(null), which
        // clears it.
        if (activity != null) {
            init(activity);
        }
        return tryOpenApp(packageName);
    }

    /** The channel value stored under key, else def. */
    public static String encryptPayload(String key, String def) {
        // Returns the stored string for key unchanged, the same lookup as getCustomValue.
        return getSetting(key, def);
    }

    public static String getDeviceImei() {
        return getSetting("deviceImei", "");
    }

    public static String getDeviceModelCode() {
        // Read from Build.MODEL at call time, not from preferences, unlike the device getters
        // around it.
        return android.os.Build.MODEL;
    }

    public static String getDeviceSerial() {
        return getSetting("deviceSerial", "");
    }
}
