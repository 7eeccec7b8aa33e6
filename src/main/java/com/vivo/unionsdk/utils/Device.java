package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.cache.OaidIdInfo;
import com.vivo.unionsdk.open.IdInfo;

/** The device's model and identifiers; no identifier is read without a platform that offers one. */
public class Device {
    public static String getProductName() {
        return Build.MODEL;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return new OaidIdInfo("");
    }
}
