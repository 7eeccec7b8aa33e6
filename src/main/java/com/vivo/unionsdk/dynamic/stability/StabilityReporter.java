/*
 * Logs client-load outcomes at debug level. Its four overloads are told apart by argument types;
 * each formats its fields into one line and ignores the context.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/** Reports how the client was loaded and what init cost (to the log). */
public class StabilityReporter {
    /**
     * Timings in milliseconds, filled in by the caller; nothing here checks that the total equals
     * load plus init.
     */
    public static class StabilityRecord {
        public long clientLoadCost;
        public long initCost;
        public long totalCost;

        @Override
        public String toString() {
            // For example, 120, 80 and 200 print as "load=120ms init=80ms total=200ms".
            return "load=" + clientLoadCost + "ms init=" + initCost + "ms total=" + totalCost + "ms";
        }
    }

    public static void report(Context context, int reason, StabilityRecord record) {
        LOG.d("StabilityReporter", "client ready reason=" + reason + " " + record);
    }

    public static void report(Context context, int reason, String pluginPackage, int kind) {
        LOG.d("StabilityReporter", "plugin client reason=" + reason + " " + pluginPackage + " kind=" + kind);
    }

    public static void report(Context context, int result, int state, String versionCode) {
        LOG.d("StabilityReporter", "update result=" + result + " state=" + state + " version=" + versionCode);
    }

    public static void report(Context context, String versionCode) {
        LOG.d("StabilityReporter", "update installed " + versionCode);
    }
}
