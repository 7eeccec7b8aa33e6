/*
 * Lazily creates one process-wide private SharedPreferences instance and hands that same instance
 * to every later caller, using double-checked locking so concurrent first calls open it only once.
 */
package com.vivo.ad.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.unified.base.annotation.NonNull;

/**
 * Prefs单例
 *
 */
public class PrefsHolder {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it on the
     * unlocked fast path.
     */
    private static volatile SharedPreferences preferences;

    @NonNull
    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            synchronized (PrefsHolder.class) {
                if (preferences == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    preferences = context.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 98), Context.MODE_PRIVATE);
                }
            }
        }
        return preferences;
    }
}
