/*
 * Gates logcat output behind one static flag, prefixing the caller's tag with a decoded string so
 * messages from this package share a tag prefix.
 */
package com.vivo.ad.token;

import android.util.Log;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class DebugLog {

    /**
     * Off by default; callers also check it before building costly messages, so they skip the
     * string concatenation entirely.
     */
    public static boolean debug = false;

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(HexDecryptUtils.decrypt(new byte[]{}, 213) + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (debug) {
            Log.e(HexDecryptUtils.decrypt(new byte[]{}, 14) + tag, msg, e);
        }
    }
}
