/*
 * Wraps android.util.Log behind two static gates: an enabled flag, false by default, and a minimum
 * level, WARN by default. Each public method checks both gates against its own Log priority before
 * writing. Messages pass through formatMessage, which joins any String[] arguments, applies
 * String.format and prefixes the current thread id.
 */
package com.vivo.mobilead.antifraud.logging;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public final class Logger {

    /**
     * Minimum priority that is written. WARN lets warn and error pass this check, while info,
     * debug and verbose fail it.
     */
    private static int logLevel = Log.WARN;

    /**
     * Checked by every method except logError; while false, nothing else here produces output.
     */
    private static boolean enabled = false;

    public static String tag = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 98));


    private static String formatMessage(String z, Object... objArr) {
        // String arrays are rendered as a joined list before formatting
        for (int i = 0; i < objArr.length; i++) {
            if ((objArr[i] instanceof String[])) {
                // Replaces the element inside the varargs array itself, so an array the caller
                // passes directly is changed too.
                objArr[i] = joinArray((String[]) objArr[i]);
            }
        }
        // Builds prefix, thread id, separator, then the formatted text; String.format throws
        // IllegalFormatException if z does not fit the arguments.
        return new StringBuilder(Base64DecryptUtils.decrypt(new byte[]{}, 172)).append(Thread.currentThread().getId()).append(HexDecryptUtils.decrypt(new byte[]{}, 181)).append(String.format(z, objArr)).toString();
    }

    private static String joinArray(String[] strArr) {
        // The early return stops strArr.length - 1 below from indexing -1.
        if (strArr.length == 0) {
            return Base64DecryptUtils.decrypt(new byte[]{}, 157);
        }
        StringBuilder sb = new StringBuilder(HexDecryptUtils.decrypt(new byte[]{0x11}, 74));
        // Every element but the last gets a separator after it, so {"a","b"} yields opener, a,
        // separator, b, closer.
        for (int i = 0; i < strArr.length - 1; i++) {
            sb.append(strArr[i]);
            sb.append(HexDecryptUtils.decrypt(new byte[]{}, 167));
        }
        sb.append(strArr[strArr.length - 1]);
        sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 172));
        return sb.toString();
    }

    private static void setLevel(int i) {
        logLevel = i;
    }

    private static void setEnabled(boolean z) {
        enabled = z;
    }

    public static void error(String str, String str2, Object... objArr) {
        if (enabled && logLevel <= Log.ERROR) {
            Log.e(str, formatMessage(str2, objArr));
        }
    }

    // Logs regardless of the enabled flag
    private static void logError(String z, String z2, Object... objArr) {
        if (logLevel <= Log.ERROR) {
            Log.e(z, formatMessage(z2, objArr));
        }
    }

    private static void verbose(String str, String str2, Object... objArr) {
        if (enabled && logLevel <= Log.VERBOSE) {
            Log.v(str, formatMessage(str2, objArr));
        }
    }

    public static void logThrowable(Throwable th) {
        if (enabled) {
            th.printStackTrace();
        }
    }

    public static void info(String str, String str2, Object... objArr) {
        if (enabled && logLevel <= Log.INFO) {
            Log.i(str, formatMessage(str2, objArr));
        }
    }


    public static void warn(String str, String str2, Object... objArr) {
        if (enabled && logLevel <= Log.WARN) {
            Log.w(str, formatMessage(str2, objArr));
        }
    }


    public static void debug(String str, String str2, Object... objArr) {
        // DEBUG (3) is below the default WARN (5), so this needs logLevel lowered as well as
        // enabled set.
        if (enabled && logLevel <= Log.DEBUG) {
            Log.d(str, formatMessage(str2, objArr));
        }
    }

}
