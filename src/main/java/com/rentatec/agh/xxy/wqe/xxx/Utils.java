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

    public static int getStoredFlagInt() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(KEY_FLAG, 0);
    }

    /** 当前会话的标识，没有时为空串 */
    public static String LLFTXg() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString("session_id", "");
    }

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
}
