// Stand-in for the vendor analytics SDK's device ids (com.umeng.commonsdk.statistics.common.DeviceConfig):
// the Android id as the general device id; no MAC address can be read on current Android.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "";
    }
}
