/*
 * Maps the active connection to one of three int codes.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    private NetworkUtils() {
    }

    /** NONE where there is no context or no connected network, else WIFI or MOBILE. */
    public static int getNetworkState(Context context) {
        // A null context is treated like no network rather than failing.
        if (context == null) {
            return NONE;
        }
        try {
            // getActiveNetworkInfo throws a SecurityException without the network state
            // permission; the catch below turns that, and any other failure, into NONE.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            // Every connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
        } catch (Exception e) {
            return NONE;
        }
    }
}
