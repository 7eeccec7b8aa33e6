/*
 * Keeps one process-wide SharedPreferences file behind static getters and setters. Until
 * getInstance has run with a context, prefs is null, so every getter returns the caller's default
 * and every put is dropped without notice. Writes use apply, so they land in memory at once and on
 * disk later. The alias methods only delegate, and the one-argument string reads default to "".
 */
package analytics.event.payload;

import android.content.Context;
import android.content.SharedPreferences;

/** The tracking SDK's settings, kept in SharedPreferences "se_prefs"; defaults until getInstance(context). */
public final class PrefsStore {
    public static volatile SharedPreferences prefs;
    public static volatile PrefsStore instance;

    /**
     * Uses the application context so the stored preferences do not hold an activity; only a call
     * made while instance is null opens the file.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            prefs = context.getApplicationContext().getSharedPreferences("se_prefs", Context.MODE_PRIVATE);
            instance = new PrefsStore();
        }
        return instance;
    }

    public static boolean getBoolean(String key, boolean def) { return prefs == null ? def : prefs.getBoolean(key, def); }
    public static int getInt(String key, int def) { return prefs == null ? def : prefs.getInt(key, def); }
    public static long getLong(String key, long def) { return prefs == null ? def : prefs.getLong(key, def); }
    public static String getString(String key, String def) { return prefs == null ? def : prefs.getString(key, def); }
    public static String getString(String key) { return getString(key, ""); }
    public static String getStringOrDefault(String key, String def) { return getString(key, def); }
    public static String readString(String key) { return getString(key, ""); }

    public static void putBoolean(String key, boolean v) { if (prefs != null) prefs.edit().putBoolean(key, v).apply(); }
    public static void putInt(String key, int v) { if (prefs != null) prefs.edit().putInt(key, v).apply(); }
    public static void putLong(String key, long v) { if (prefs != null) prefs.edit().putLong(key, v).apply(); }
    public static void putString(String key, String v) { if (prefs != null) prefs.edit().putString(key, v).apply(); }
    public static void setBoolean(String key, boolean v) { putBoolean(key, v); }
    public static void setString(String key, String v) { putString(key, v); }
}
