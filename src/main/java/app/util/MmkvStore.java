/*
 * Wraps one named MMKV instance behind static typed getters and setters; each call fetches the
 * instance again through getMMKV in multi-process mode. init must run before the other calls: it
 * initializes MMKV when no root directory is set, runs the legacy migration, then starts the
 * session timer.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.tencent.mmkv.MMKV;

public final class MmkvStore {

    private static final String storeName = new String(xorDecode(new byte[]{}, 29));

    private static boolean initialized;

    private MmkvStore() {
    }

    /**
     * Reverses a chained XOR in place, mutating the given array: from the end, each byte is XORed
     * with the still-encoded byte before it, then the first byte with the key's low byte. E.g. {5,
     * 6} with key 1 gives {4, 3}.
     */
    private static byte[] xorDecode(byte[] data, Integer key) {
        for (int i = data.length - 1; i > 0; i--) {
            data[i] = (byte) (data[i] ^ data[i - 1]);
        }
        data[0] = (byte) (data[0] ^ key.byteValue());
        return data;
    }

    private static void migrateLegacyPrefs(Context context) {
        // Runs only while one int here is still 0 and one boolean flag is unset. An int from the
        // default MMKV instance picks the path: 0 copies a count from the default instance into
        // this store, anything else imports a legacy SharedPreferences file wholesale; a boolean
        // is set true at the end.
        if (getInt(Base64DecryptUtils.decrypt(new byte[]{}, 244), 0) == 0 && !getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 107), false)) {
            int oldValue = MMKV.defaultMMKV().getInt(HexDecryptUtils.decrypt(new byte[]{}, 92), 0);
            if (oldValue == 0) {
                int sessionCount = MMKV.defaultMMKV().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 178), 0);
                putInt(HexDecryptUtils.decrypt(new byte[]{}, 180), sessionCount);
            } else {
                SharedPreferences oldPrefs = context.getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 179), 0);
                getMMKV().importFromSharedPreferences(oldPrefs);
            }
            putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 44), true);
        }
    }

    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getMMKV().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getMMKV().getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getMMKV().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getMMKV().getLong(key, defaultValue);
    }

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(storeName, 2);
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().getString(key, defaultValue);
    }

    public static void init(Context context) {
        // The initialized flag guards MMKV setup and migration, but the session timer is
        // re-initialized on every call, which resets its start time.
        if (!initialized) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrateLegacyPrefs(context);
        }
        SessionTimer.getInstance().init();
        initialized = true;
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }
}
