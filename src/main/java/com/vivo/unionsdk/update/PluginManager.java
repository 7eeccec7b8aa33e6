/*
 * Lazily created singleton over a private preferences file that holds a single plugin record as
 * JSON under one key. save overwrites that record, getLocalInfo parses it back through
 * UpdateInfo.fromJson, and the other queries build on getLocalInfo.
 */
package com.vivo.unionsdk.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** The downloaded client plugin's record, kept as JSON in the app's preferences. */
public class PluginManager {
    private static PluginManager instance;
    private final SharedPreferences prefs;

    private PluginManager(Context context) {
        // Uses the application context, so the singleton does not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_plugin", Context.MODE_PRIVATE);
    }

    public static synchronized PluginManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) instance = new PluginManager(context);
        return instance;
    }

    public void save(UpdateInfo info) {
        // apply writes to disk in the background, but a following getLocalInfo already sees the
        // new record.
        prefs.edit().putString("plugin", UpdateInfo.toJson(info)).apply();
    }

    public UpdateInfo getLocalInfo() {
        String json = prefs.getString("plugin", null);
        return json == null ? null : UpdateInfo.fromJson(json);
    }

    /** The plugin to run: the saved one, once it is extracted (forced). */
    public UpdateInfo getCurrentInfo() {
        UpdateInfo info = getLocalInfo();
        // Gives the saved record only when its forced flag is set, else null.
        return info != null && info.forced ? info : null;
    }

    public boolean isDownloaded(String checksum) {
        UpdateInfo info = getLocalInfo();
        // A null or empty checksum is never counted as downloaded, even if the record holds the
        // same value.
        return info != null && !TextUtils.isEmpty(checksum) && checksum.equals(info.checksum);
    }
}
