/*
 * Static facade that forwards each log call to the LogManager singleton, passing Android log
 * priorities as plain ints: 2 verbose, 3 debug, 6 error.
 */
package app.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.List;

import app.logging.LogManager;

public final class AppLogger {

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        LogManager.getInstance().println(3, tag, message, throwable);
    }

    public static void logDebug(String tag, String message) {
        LogManager.getInstance().println(3, tag, message, null);
    }

    public static void logDebugMessage(String tag, String message) {
        LogManager.getInstance().println(3, tag, message, null);
    }

    /**
     * When the tag equals one particular value, a stack trace of the current call site is logged
     * first under that tag, followed by the message; other tags log only the message.
     */
    public static void logDebugTagged(@NonNull String tag, String message) {
        if ((tag.equals(HexDecryptUtils.decrypt(new byte[]{}, 15)))) {
            String stackTrace = Log.getStackTraceString(new Throwable());
            LogManager.getInstance().println(3, tag, stackTrace, null);
        }
        LogManager.getInstance().println(3, tag, message, null);
    }

    public static void logError(String tag, String message) {
        LogManager.getInstance().println(6, tag, message, null);
    }

    public static void logVerbose(String tag, String message) {
        LogManager.getInstance().println(2, tag, message, null);
    }

    /**
     * Hands the whole list to LogManager as tags it allows.
     */
    public static void setTags(List<String> tags) {
        LogManager.getInstance().addAllowedTags(tags);
    }
}
