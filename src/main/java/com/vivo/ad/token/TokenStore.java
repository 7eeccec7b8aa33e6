/*
 * Wraps a SharedPreferences instance to persist the current token, the time it was created or last
 * refreshed, and the refresh and expire limits in seconds. The limits fall back to 14400 s (4 h)
 * and 28800 s (8 h) until positive values are saved. Writes use apply, so they are written to disk
 * asynchronously while reads through the same instance see them at once.
 */
package com.vivo.ad.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;

public class TokenStore {

    @NonNull
    private SharedPreferences preferences;

    private TokenStore(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A null prefs falls back to the shared PrefsHolder instance, so callers without their own
     * preferences all use the same file.
     */
    public static TokenStore create(Context context, @Nullable SharedPreferences prefs) {
        if (prefs == null) {
            prefs = PrefsHolder.getPreferences(context);
        }
        TokenStore store = new TokenStore(prefs);
        return store;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    public long getRefreshSeconds() {
        return getPreferences().getLong(HexDecryptUtils.decrypt(new byte[]{}, 26), 14400);
    }

    @Nullable
    public String getToken() {
        return getPreferences().getString(HexDecryptUtils.decrypt(new byte[]{}, 230), null);
    }

    public long getTimestamp() {
        return getPreferences().getLong(HexDecryptUtils.decrypt(new byte[]{}, 119), 0);
    }

    public void saveTimes(long refresh, long expire) {
        // Returns without writing when both values are non-positive; a single positive value is
        // saved alone, e.g. refresh 3600 with expire -1 updates only the refresh limit.
        if (refresh <= 0 && expire <= 0) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        if (refresh > 0) {
            editor.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 234), refresh);
        }
        if (expire > 0) {
            editor.putLong(HexDecryptUtils.decrypt(new byte[]{}, 89), expire);
        }
        editor.apply();
    }

    public void setTimestamp(long timestamp) {
        getPreferences().edit().putLong(Base64DecryptUtils.decrypt(new byte[]{}, 140), timestamp).apply();
    }

    public long getExpireSeconds() {
        return getPreferences().getLong(HexDecryptUtils.decrypt(new byte[]{}, 42), 28800);
    }

    public void saveToken(String token, long ts) {
        // Token and timestamp go into one editor, so both are applied together.
        getPreferences().edit().putString(Base64DecryptUtils.decrypt(new byte[]{}, 157), token).putLong(HexDecryptUtils.decrypt(new byte[]{}, 127), ts).apply();
    }
}
