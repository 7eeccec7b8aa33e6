package common.logging;

import android.util.Log;

/** Log output of the ad SDK's provider client. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
