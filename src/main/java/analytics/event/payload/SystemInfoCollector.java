/*
 * Writes build facts, the HTTP user agent and, given a context, the Android id into PrefsStore
 * under fixed keys; before PrefsStore.getInstance has run these writes are dropped.
 */
package analytics.event.payload;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Stores the device facts that events read from PrefsStore. */
public final class SystemInfoCollector {
    public static void collect(Context context) {
        PrefsStore.putString("manufacturer", Build.MANUFACTURER);
        PrefsStore.putString("os_version", Build.VERSION.RELEASE);
        PrefsStore.putString("device_modle", Build.MODEL);
        // An empty string where the http.agent property is unset.
        PrefsStore.putString("ua", System.getProperty("http.agent", ""));
        if (context != null) {
            PrefsStore.putString("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }
}
