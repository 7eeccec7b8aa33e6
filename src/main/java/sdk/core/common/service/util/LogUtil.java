/*
 * Sends each call to LogManager's println with the android.util.Log priority number (2 verbose, 3
 * debug, 4 info, 5 warn) and no throwable.
 */
package sdk.core.common.service.util;

import app.logging.LogManager;

/** Short log calls at the four Android levels, through the app's LogManager. */
public final class LogUtil {
    /**
     * Only the static calls are used; no instance is ever made.
     */
    private LogUtil() {
    }

    public static void Logv(String tag, String msg) {
        LogManager.getInstance().println(2, tag, msg, null);
    }

    public static void Logd(String tag, String msg) {
        LogManager.getInstance().println(3, tag, msg, null);
    }

    public static void Logi(String tag, String msg) {
        LogManager.getInstance().println(4, tag, msg, null);
    }

    public static void Logw(String tag, String msg) {
        LogManager.getInstance().println(5, tag, msg, null);
    }
}
