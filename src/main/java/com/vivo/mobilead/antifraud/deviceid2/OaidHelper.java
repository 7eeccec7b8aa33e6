/*
 * Picks one IdReader subclass by matching the device manufacturer and delegates the oaid lookup to
 * it; separately, it gathers integer extras from a sticky broadcast into a map. The constructor
 * makes the choice once and stores it in provider, so getOaid only forwards to that reader with a
 * fixed timeout. Matching is a substring test on the lowercased Build.MANUFACTURER and the first
 * match wins, so the order of the checks decides which reader serves a name that would match more
 * than one. Without a context, or with no match, no reader is kept and getOaid returns an empty
 * string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.apk.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class OaidHelper {
    /**
     * Timeout in milliseconds, passed to the reader's getOaid(long) on every lookup.
     */
    private static final long timeoutMs = 150;
    private Context context;
    private IdReader provider;

    /**
     * Leaves context and provider null, so getOaid on an instance built this way returns an empty
     * string.
     */
    public OaidHelper() {

    }

    public OaidHelper(Context context) {
        this.context = context;
        IdReader reader;
        if (context != null) {
            // Lowercased once, so each contains check below runs on the same normalised name.
            String manufacture = Build.MANUFACTURER.toLowerCase();
            if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 37))) {
                reader = new OaidProviderVariant1(context);
            } else if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 147))) {
                reader = new OaidProviderVariant2(context);
            } else if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 39))) {
                reader = new OaidProviderVariant3(context);
            } else if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 243))) {
                reader = new CursorIdReader(context);
            } else if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 126))) {
                reader = new BundleIdReader(context);
            } else if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 177))) {
                reader = new OaidProviderVariant6(context);
            } else if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 129))) {
                reader = new OaidProviderVariant7(context);
            } else if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 177))) {
                reader = new OaidProviderVariant8(context);
            } else if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 176))) {
                reader = new ContentProviderOaidProvider(context);
            } else if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 96))) {
                reader = new ReflectionOaidProvider(context);
            } else if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 80))) {
                reader = new ServiceOaidProvider(context);
            } else {
                reader = null;
            }
        } else {
            reader = null;
        }
        provider = reader;
    }

    /**
     * Runs a first-match chain like the constructor's but returns the reader instead of storing
     * it, and returns null for a null context or no match.
     */
    private IdReader createProvider() {
        if (context == null) return null;
        String manufacture = Build.MANUFACTURER.toLowerCase();
        if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 158)))
            return new OaidProviderVariant1(context);
        if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 7)))
            return new OaidProviderVariant2(context);
        if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 225)))
            return new OaidProviderVariant3(context);
        if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 251)))
            return new CursorIdReader(context);
        if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 150)))
            return new BundleIdReader(context);
        if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 19)))
            return new OaidProviderVariant6(context);
        if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 185)))
            return new OaidProviderVariant7(context);
        if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 144)))
            return new OaidProviderVariant8(context);
        if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 179)))
            return new ContentProviderOaidProvider(context);
        if (manufacture.contains(HexDecryptUtils.decrypt(new byte[]{}, 181)))
            return new ReflectionOaidProvider(context);
        if (manufacture.contains(Base64DecryptUtils.decrypt(new byte[]{}, 7)))
            return new ServiceOaidProvider(context);
        return null;
    }

    /**
     * 获取oaid
     */
    public final String getOaid() {
        // A null provider means no reader was chosen, so the caller gets an empty string rather
        // than null.
        if (provider == null) return "";
        return provider.getOaid(timeoutMs);
    }

    /**
     * 读取粘性广播中的整型附加值
     */
    public static Map<String, Integer> getStickyBroadcastExtras() {
        // The map is created first, so every early exit still returns a usable, possibly empty,
        // map.
        Map<String, Integer> map = new HashMap<>();
        Context context = AppContextHolder.context;
        if (context == null) return map;
        int firstExtra;
        int secondExtra;
        int thirdExtra;
        int fourthExtra;
        int fifthExtra;
        try {
            // Passing a null receiver returns the current sticky intent for the filter without
            // registering anything, so there is nothing to unregister later.
            Intent intent = context.registerReceiver(null,
                    new IntentFilter(Base64DecryptUtils.decrypt(new byte[]{}, 66)));

            // The intent is null when no matching sticky broadcast exists; the map then stays
            // empty.
            if (intent == null) return map;

            firstExtra = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{}, 73), 0);
            secondExtra = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 63), 0);
            // Unlike the other extras, this one defaults to 100 instead of 0 when it is absent.
            thirdExtra = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 104), 100);
            fourthExtra = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 42), 0);
            fifthExtra = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 113), 0);
        } catch (Exception ex) {
            return map;
        }

        // Each value is stored in its own try, so a failure on one put returns the map holding
        // only the entries added before it.
        String key = HexDecryptUtils.decrypt(new byte[]{}, 45);
        try {
            map.put(key, firstExtra);
        } catch (Exception ex) {
            return map;
        }
        key = Base64DecryptUtils.decrypt(new byte[]{}, 4);
        try {
            map.put(key, secondExtra);
        } catch (Exception ex) {
            return map;
        }
        key = HexDecryptUtils.decrypt(new byte[]{}, 17);
        try {
            map.put(key, thirdExtra);
        } catch (Exception ex) {
            return map;
        }
        key = HexDecryptUtils.decrypt(new byte[]{}, 15);
        try {
            map.put(key, fourthExtra);
        } catch (Exception ex) {
            return map;
        }
        key = HexDecryptUtils.decrypt(new byte[]{}, 116);
        try {
            map.put(key, fifthExtra);
        } catch (Exception ex) {
        }
        return map;
    }


}
