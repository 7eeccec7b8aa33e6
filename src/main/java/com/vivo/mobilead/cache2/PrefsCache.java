/*
 * Lazily creates one shared wrapper around a private SharedPreferences file, opened through the
 * context held by AdContextManager when the singleton is first built. If that context is null at
 * that moment, prefs stays null for the life of the singleton, so put and clearStoredFlag do
 * nothing and get returns "".
 */
package com.vivo.mobilead.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.AdContextManager;

public class PrefsCache {
    /**
     * The field is volatile so that double-checked locking in getInstance never hands another
     * thread a partly constructed instance.
     */
    private static volatile PrefsCache instance;
    private SharedPreferences prefs;

    private PrefsCache() {
        if (AdContextManager.getInstance().getContext() != null) {
            prefs = AdContextManager.getInstance().getContext().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 249), Context.MODE_PRIVATE);
        }
    }

    public static PrefsCache getInstance() {
        if (instance == null) {
            synchronized (PrefsCache.class) {
                if (instance == null) {
                    instance = new PrefsCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String val) {
        if (prefs == null) {
            return;
        }
        // commit writes to disk synchronously, so the calling thread blocks until the write
        // finishes.
        prefs.edit().putString(key, val).commit();
    }

    public String get(String key) {
        if (prefs == null) {
            return "";
        }
        // A missing key and a missing prefs file both yield "", so callers cannot tell an absent
        // value from an empty one.
        return prefs.getString(key, "");
    }

    public void clearStoredFlag() {
        if (prefs == null) {
            return;
        }
        String json = prefs.getString(HexDecryptUtils.decrypt(new byte[]{}, 23), "");
        // A commit happens only when the read value is non-empty, so an entry that is already
        // blank or absent causes no disk write.
        if (!TextUtils.isEmpty(json)) {
            prefs.edit().putString(Base64DecryptUtils.decrypt(new byte[]{}, 198), "").commit();
        }
    }
}
