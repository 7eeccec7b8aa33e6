/*
 * Passes debug, info and error lines to android.util.Log under the caller's tag.
 */
package com.vivo.ic;

import android.util.Log;

/** The download manager's log. */
public final class VLog {
    private VLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message print as "null" rather than reach Log as null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
