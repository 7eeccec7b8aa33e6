package union.sdk.base.common.log;

import app.util.AppLogger;

/** The login module's log calls, written to the app's log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        AppLogger.logDebug(tag, msg);
    }

    public static void w(String tag, String msg) {
        AppLogger.logDebug(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.logError(tag, msg);
    }
}
