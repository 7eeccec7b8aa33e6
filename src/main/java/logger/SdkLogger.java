/*
 * Writes SDK logs to Android Log, controlled by a public debug flag. When the flag is false,
 * error, debug and warn output is dropped, while exception printing falls back to standard error.
 */
package logger;

import android.text.TextUtils;
import android.util.Log;

public class SdkLogger implements Logger {

    public boolean debugEnabled;

    public SdkLogger(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public void error(String format, String arg) {
        if (debugEnabled) {
            Log.e(format, arg);
        }
    }

    @Override
    public void printException(Exception e) {
        // Skips null exceptions and ones whose string form is empty. In debug mode it prints the
        // stack trace and logs the text under a fixed tag; otherwise only the text goes to
        // standard error.
        if (e != null && !TextUtils.isEmpty(e.toString())) {
            if (debugEnabled) {
                e.printStackTrace();
                Log.e("SolarEngineSDK.Logger", e.toString());
            } else {
                System.err.println(e.toString());
            }
        }
    }

    @Override
    public void printThrowable(Throwable throwable) {
        // Handles any Throwable the same way printException handles exceptions.
        if (throwable != null && !TextUtils.isEmpty(throwable.toString())) {
            if (debugEnabled) {
                throwable.printStackTrace();
                Log.e("SolarEngineSDK.Logger", throwable.toString());
            } else {
                System.err.println(throwable.toString());
            }
        }
    }

    @Override
    public void errorWithThrowable(String msg, String path, Throwable e) {
        if (debugEnabled) {
            // Uses the message as the log tag, with the path and the throwable text on separate
            // lines.
            Log.e(msg, path + "\n" + e.toString());
        }
    }

    @Override
    public void debug(String format, String message) {
        if (debugEnabled) {
            Log.d(format, message);
        }
    }

    @Override
    public void warn(String format, String message) {
        if (debugEnabled) {
            Log.w(format, message);
        }
    }

}
