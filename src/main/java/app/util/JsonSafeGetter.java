/*
 * Reads a string or int field from a JSONObject and returns the caller's default when the key is
 * absent or its value can't be read as that type; a null object throws.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSafeGetter {
    public static String getStringOrDefault(JSONObject value, String key, String defaultValue) {
        if (value.has(key)) {
            try {
                return value.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getIntOrDefault(JSONObject value, String key, int defaultValue) {
        if (value.has(key)) {
            try {
                // getInt fails, and the default comes back, for a value that can't be read as a
                // number, such as the text abc.
                return value.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
