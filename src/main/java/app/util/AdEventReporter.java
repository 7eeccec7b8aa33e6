/*
 * Sends two kinds of events through the shared RegistryHolder.reporter, and does nothing when that
 * reporter is null. reportIsHasAdEvent builds a new map holding the given string and a 1 or 0 flag
 * taken from ijcssd.MkLmwGSU. reportX2Data adds the string to the caller's map and reports that
 * map.
 */
package app.util;

import android.content.Context;

import app.registry.RegistryHolder;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.fentenex.ijcssd;

import java.util.HashMap;

public class AdEventReporter {
    public static void reportIsHasAdEvent(Context context, String str) {
        // The flag is computed before the null check, so ijcssd.MkLmwGSU runs even when nothing
        // gets reported.
        int isHasAd = ijcssd.MkLmwGSU(str) ? 1 : 0;
        if (RegistryHolder.reporter != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 42), str);
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 150), isHasAd + "");
            RegistryHolder.reporter.report(context, HexDecryptUtils.decrypt(new byte[]{}, 77), map);
        }
    }

    public static void reportX2Data(Context context, String str, HashMap<String, String> hashMap) {
        if (RegistryHolder.reporter != null) {
            // The caller's map is changed in place and still holds the added entry after the call.
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 88), str);
            RegistryHolder.reporter.report(context, HexDecryptUtils.decrypt(new byte[]{}, 13), hashMap);
        }
    }
}
