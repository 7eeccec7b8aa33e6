/*
 * Declares eight static native entry points with no Java body. It also keeps one process-wide
 * ResponseListener. dispatchResponse passes a response type, code and message to that listener, or
 * logs an error and drops the response when none is set.
 */
package com.misara;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class NativeBridge {
    /**
     * Calling any of these without a linked native implementation throws UnsatisfiedLinkError.
     */
    public static native void VfWsfR(String name);
    public static native void fDrJBgA(int id);
    public static native void lPBiTYkLfrImE(String ydzt);
    public static native void kRjkHGSypQAlZ(String pid);
    public static native void zBwnRgy(int magic, int finalOrderType);
    public static native void fLIKGFzMzYJhsKoEp(int tid, int relateTid);
    public static native void YeQle(String tid, String pid, String relatePid);
    public static native void fgTsYcfSiXq(String orderId, String payId, String num);

    /**
     * Shared across the class: each setResponseListener call replaces the previous listener, and
     * null clears it.
     */
    private static ResponseListener responseListener;

    /**
     * 设置响应监听器
     *
     * @param listener 设置的监听器
     */
    public static void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    public static void dispatchResponse(int responseType, String responseCode, String responseMsg) {
        if (responseListener != null) {
            responseListener.onResponse(responseType, responseCode, responseMsg);
        } else {
            // Both the log tag and the message come from decrypt calls; the response itself is
            // discarded.
            Log.e(HexDecryptUtils.decrypt(new byte[]{},118), Base64DecryptUtils.decrypt(new byte[]{},49));
        }
    }

    public interface ResponseListener {
        void onResponse(int responseType, String responseCode, String responseMsg);
    }

}
