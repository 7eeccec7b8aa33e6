/*
 * Wraps SharedPreferences in static getters and setters keyed by file name and key. init must run
 * first: until then appContext is null, so every read returns its default and every write is
 * dropped without notice. Writes go through edit, which opens an editor, lets the caller's lambda
 * make one change and applies it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Consumer;

/** Values kept by file and key in the app's preferences; a missing value gives the default. */
public final class PrefsStore {
    private static Context appContext;

    private PrefsStore() {
    }

    public static void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null, so some context
        // is kept either way; a null argument throws.
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    private static SharedPreferences file(String name) {
        return appContext == null ? null : appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Holds the shared open, change, apply sequence, so each put method supplies only its single
     * editor call.
     */
    private static void edit(String file, Consumer<SharedPreferences.Editor> change) {
        SharedPreferences prefs = file(file);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            change.accept(editor);
            editor.apply();
        }
    }

    public static void saveString(String file, String key, String value) {
        edit(file, editor -> editor.putString(key, value));
    }

    public static String getString(String file, String key, String def) {
        SharedPreferences prefs = file(file);
        // A key stored with another type makes SharedPreferences throw ClassCastException rather
        // than return def; the same holds for getInt and getBoolean.
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static int getInt(String file, String key, int def) {
        SharedPreferences prefs = file(file);
        return prefs == null ? def : prefs.getInt(key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        SharedPreferences prefs = file(file);
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        edit(file, editor -> editor.putBoolean(key, value));
    }

    public static void putInt(String file, String key, int value) {
        edit(file, editor -> editor.putInt(key, value));
    }
}
