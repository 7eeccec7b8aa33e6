/*
 * Reads configuration strings and holds one static ready callback. fetchConfig logs the key, then
 * returns the result of the native gLNPTZgeWIwkjg only while AppSdk reports itself locked, and
 * otherwise returns "". getConfigValue parses that result as JSON and pulls out one field. initSdk
 * forwards to NativeBridge, and notifyCallback calls onReady on whatever callback setCallback
 * stored last.
 */
package com.belroza;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.sdk.bridge.NativeBridge;

import app.init.AppSdk;
import app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装客户端配置仓库
 */
public final class RemoteConfig {

    private RemoteConfig() {}

    //外部设置的回调
    private static Callback2 callback;

    public static void initSdk() {
        NativeBridge.sShUyTFk();
    }

    public static void setCallback(Callback2 cb) {
        callback = cb;
    }

    /**
     * Does nothing when no callback has been set; a later setCallback replaces the earlier one.
     */
    public static void notifyCallback() {
        if (callback != null) {
            callback.onReady();
        }
    }


    public interface Callback2 {
        void onReady();
    }


    public static String getConfigValue(String param) {
        String result = "";
        String configValue = fetchConfig(HexDecryptUtils.decrypt(new byte[]{}, 12));
        // The result stays "" when the fetched text is empty, is not valid JSON, or lacks param; a
        // numeric field 5 comes back as "5".
        if (!TextUtils.isEmpty(configValue)) {
            try {
                JSONObject object = new JSONObject(configValue);
                if (object.has(param)) {
                    Object t = object.get(param);
                    result = String.valueOf(t);
                }
            } catch (JSONException e) {
                // The parse error is only printed, so callers get "" rather than an exception.
                e.printStackTrace();
            }
        }
        String print = HexDecryptUtils.decrypt(new byte[]{}, 5) + param
                + Base64DecryptUtils.decrypt(new byte[]{}, 211) + result;
        AppLogger
                .logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 8), print);

        return result;
    }

    /**
     * 读取配置表
     */
    public static String getConfig() {
        return fetchConfig(Base64DecryptUtils.decrypt(new byte[]{}, 213));
    }


    public static native String gLNPTZgeWIwkjg(String s);


    public static String fetchConfig(String s) {
        String logMessage = Base64DecryptUtils.decrypt(new byte[]{}, 231) + s;
        AppLogger
                .logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 73), logMessage);

        String value = "";

        boolean isLock = AppSdk.getSdk().isLocked();
        // When unlocked, the native method is never called and the result is "".
        if (isLock) {
            value = gLNPTZgeWIwkjg(s);

            String resultMessage = Base64DecryptUtils.decrypt(new byte[]{}, 19) + s + Base64DecryptUtils
                    .decrypt(new byte[]{}, 150) + value;
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 116), resultMessage);
            // Null from native is turned into "", so callers always receive a non-null string.
            if (value == null)
                value = "";
        }
        return value;
    }
}
