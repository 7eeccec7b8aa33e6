/*
 * A lazily made singleton over the "unionsdk_device" preferences file. Flags are stored under a
 * "flag_" prefix; channel info and status, update time, the stored UUID and the device id use
 * fixed keys. Each write uses apply. getDeviceId makes a random UUID on its first call and stores
 * it, so later calls return the same id while the app's data is kept.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Per-device flags and ids of the SDK, kept in the app's preferences. */
public class DeviceFlagStore {
    private static DeviceFlagStore instance;
    private final SharedPreferences prefs;

    private DeviceFlagStore(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_device", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceFlagStore getInstance(Context context) {
        // The first caller's context decides the instance; later contexts are ignored.
        if (instance == null) instance = new DeviceFlagStore(context);
        return instance;
    }

    /**
     * The prefix keeps flags apart from the other keys: flag "uuid" is stored as "flag_uuid", not
     * as the stored UUID.
     */
    public boolean getFlag(String key, boolean def) { return prefs.getBoolean("flag_" + key, def); }
    public void setFlag(String key, boolean flag) { prefs.edit().putBoolean("flag_" + key, flag).apply(); }
    /**
     * Unset flags read as false.
     */
    public boolean getBoolean(String key) { return getFlag(key, false); }
    public String getChannelInfo() { return prefs.getString("channelInfo", ""); }
    public void saveChannelInfo(String info) { prefs.edit().putString("channelInfo", info).apply(); }
    public int getChannelStatus() { return prefs.getInt("channelStatus", 0); }
    public void setChannelStatus(int status) { prefs.edit().putInt("channelStatus", status).apply(); }
    public long getLastUpdateTime() { return prefs.getLong("lastUpdate", 0L); }
    public void setLastUpdateTime(long t) { prefs.edit().putLong("lastUpdate", t).apply(); }
    public String getStoredUuid() { return prefs.getString("uuid", ""); }
    public void storeUuid(String uuid) { prefs.edit().putString("uuid", uuid).apply(); }

    /** A random id made once per install. */
    public synchronized String getDeviceId() {
        // A null default, unlike an empty string, tells "never stored" apart from any stored
        // value.
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so the next call reads this id even
            // before it reaches disk.
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
