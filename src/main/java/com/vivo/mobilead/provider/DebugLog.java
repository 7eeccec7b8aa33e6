/*
 * Passes debug and error messages to Logger only while the volatile enabled flag is true. The flag
 * starts false, so both methods do nothing until it is set.
 */
package com.vivo.mobilead.provider;

import common.logging.Logger;

public class DebugLog {

    private static volatile boolean enabled;

    public static void d(String tag, String message) {
        if (enabled) {
            Logger.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (enabled) {
            Logger.e(tag, message);
        }
    }
}
