package sdk.game.base.common.util;

import android.content.Context;

import app.init.AppSdk;

/** Values kept by file and key in the app's preferences. */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static void saveValue(String file, String key, boolean value) {
        Context context = AppSdk.getSdk().getContext();
        if (context != null) {
            context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }
}
