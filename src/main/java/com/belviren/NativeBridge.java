/*
 * Passes results from native code to one Java listener and declares the native entry points that
 * produce them. `dispatchResponse` hands each result to the listener registered through
 * `setListener`. The listener must be set before native code reports, or those results are only
 * logged.
 */
package com.belviren;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class NativeBridge {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 4;


    public interface ResponseListener {
        void onResponse(String result, int code, int type);
    }

    /**
     * One static listener shared by every caller. Each `setListener` call replaces the previous
     * one, and passing null turns delivery off.
     */
    private static ResponseListener listener;

    /**
     * When no listener is set, the result is dropped and only an error line is written to the log.
     */
    public static void dispatchResponse(String result, int code, int type) {
        if (listener != null) {
            listener.onResponse(result, code, type);
        } else {
            Log.e(HexDecryptUtils.decrypt(new byte[] {}, 157),
                    Base64DecryptUtils.decrypt(new byte[] {}, 231));
        }
    }

    public static void setListener(ResponseListener listener) {
        NativeBridge.listener = listener;
    }

    public static native void uGfnjZdyIuZVOEPj(String url, String params);

    public static native void vKKtLmw(int size, int format);

    public static native void gtxGGqkj(int size, String r, String v, float scale, int format);

    public static native void cuwQqb();

    public static native void otUtjfUoYLnQPMPR(int realShowTime);

}
