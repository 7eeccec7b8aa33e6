/*
 * Maps the active network from ConnectivityManager's NetworkInfo to a short label. isWifiConnected
 * compares that label, so the two methods always agree.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The active network's kind. */
public class NetworkUnit {
    /** "wifi", "mobile", "other", or "none" when not connected. */
    public static String getConnectionType(Context context) {
        NetworkInfo ni = active(context);
        // A missing service, no active network, or a network that is still connecting all read as
        // none.
        if (ni == null || !ni.isConnected()) return "none";
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Any connected type other than wifi or mobile, such as ethernet, reads as other.
        return ni.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static boolean isWifiConnected(Context context) {
        return "wifi".equals(getConnectionType(context));
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
