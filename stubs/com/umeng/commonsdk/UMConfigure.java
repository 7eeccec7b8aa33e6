// Stand-in for the vendor analytics SDK's set-up (com.umeng.commonsdk.UMConfigure), which no
// registry serves: it keeps the key and channel it is given and logs the call.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;
    public static boolean logEnabled;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        MobclickAgent.record("preInit " + key + " " + channelName);
    }

    public static void init(Context context, String key, String channelName, int deviceType, String secret) {
        appKey = key;
        channel = channelName;
        MobclickAgent.record("configure " + key + " " + channelName + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static void setProcessEvent(boolean enabled) { }
}
