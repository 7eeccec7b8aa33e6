/*
 * Thin wrappers over android.util.Log that put a fixed decoded prefix in front of every tag and
 * return Log's own result.
 */
package com.vivo.secboxsdk.util;

import android.util.Log;

import com.android.lib.string.decrypt.HexDecryptUtils;

public final class SecLog {

    private static String withTag(String tag) {
        return HexDecryptUtils.decrypt(new byte[]{}, 73) + tag;
    }

    public static int error(String tag, String message) {
        return Log.e(withTag(tag), message);
    }

    public static int info(String tag, String message) {
        return Log.i(withTag(tag), message);
    }

    public static int errorWithCause(String tag, String message, Throwable throwable) {
        return Log.e(withTag(tag), message, throwable);
    }
}
