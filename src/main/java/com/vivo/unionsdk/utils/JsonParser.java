/*
 * Wraps org.json's opt getters so that a null object gives a default instead of a
 * NullPointerException: null for strings and objects, 0 for numbers and false for booleans.
 */
package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/** Null-safe reads from a JSON object. */
public class JsonParser {
    /**
     * optString with a null fallback returns null for a missing key, where the one-argument form
     * would give an empty string.
     */
    public static String getString(JSONObject o, String key) { return o == null ? null : o.optString(key, null); }
    public static int getInt(JSONObject o, String key) { return o == null ? 0 : o.optInt(key); }
    public static long getLong(JSONObject o, String key) { return o == null ? 0L : o.optLong(key); }
    public static boolean getBoolean(JSONObject o, String key) { return o != null && o.optBoolean(key); }
    public static JSONObject getJSONObject(JSONObject o, String key) { return o == null ? null : o.optJSONObject(key); }
}
