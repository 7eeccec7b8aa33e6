/*
 * Wraps the "unionsdk_ids" preferences file: one key is read with a default, or a map is written
 * in a single batch.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored ids and cached config values. */
public class IdPreferences {
    private final SharedPreferences prefs;

    public IdPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_ids", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putAll(java.util.Map<String, String> values) {
        SharedPreferences.Editor e = prefs.edit();
        // All entries go into one editor that is applied once. A null value removes its key, as
        // SharedPreferences treats putString with null.
        for (java.util.Map.Entry<String, String> v : values.entrySet()) e.putString(v.getKey(), v.getValue());
        e.apply();
    }
}
