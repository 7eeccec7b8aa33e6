/*
 * Forwards to android.util.Log with a side prefix put in front of every tag. Until init is called
 * the prefix is empty, so tags go out bare. Debug calls are dropped while DEBUG is false, but
 * info, warn and error calls always go out. String.valueOf turns a null message into the text
 * "null".
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

/** The SDK's log, with the side (SDK or service) it runs on as a tag prefix. */
public class LOG {
    /**
     * Public and mutable, so any caller can turn debug output off at run time; it starts on.
     */
    public static boolean DEBUG = true;
    private static String prefix = "";

    public enum LopPrefix { SDK, SDKTOAPK }

    public static void init(LopPrefix p) {
        // For example, after init(SDK) a call with tag "Pay" logs under "SDK.Pay".
        prefix = p.name() + ".";
    }

    public static void d(String tag, String msg) { if (DEBUG) Log.d(prefix + tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(prefix + tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(prefix + tag, String.valueOf(msg)); }
    public static void d(String tag, String msg, Throwable t) { if (DEBUG) Log.d(prefix + tag, String.valueOf(msg), t); }
    public static void i(String tag, String msg, Throwable t) { Log.i(prefix + tag, String.valueOf(msg), t); }
    public static void w(String tag, String msg, Throwable t) { Log.w(prefix + tag, String.valueOf(msg), t); }
    public static void e(String tag, String msg) { Log.e(prefix + tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(prefix + tag, String.valueOf(msg), t); }
}
