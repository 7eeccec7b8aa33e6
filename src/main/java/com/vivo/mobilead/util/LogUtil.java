/*
 * Writes to android.util.Log at debug, info and error level through d, i and e. debug, info,
 * logInfo, error and logError only forward to those three, so each level is written in one place.
 * String.valueOf turns a null message into "null".
 */
package com.vivo.mobilead.util;

import android.util.Log;

/** The ad SDK's internal log; the callers use several names per level. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        // Passes the throwable to Log so its stack trace is written as well.
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
