/*
 * Reads string values from the app's manifest metadata through AppInfoUtils; each method tries one
 * key, then a second key built by prepending StringTable.LOG_TAG. Two of the methods fall back to
 * a built-in constant when both lookups are empty.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class SettingsReader {

    public static String readValue(Context context) {
        String value = AppInfoUtils.getMetaDataString(context, HexDecryptUtils.decrypt(new byte[]{}, 139));
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
        // trigger the prefixed lookup; this method can still return null or empty.
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getMetaDataString(context, withPrefix(Base64DecryptUtils.decrypt(new byte[]{}, 86)));
        }
        return value;
    }

    public static String readValueOrFallback(Context context) {
        String value = AppInfoUtils.getMetaDataString(context, HexDecryptUtils.decrypt(new byte[]{}, 17));
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getMetaDataString(context, withPrefix(Base64DecryptUtils.decrypt(new byte[]{}, 253)));
        }
        if (TextUtils.isEmpty(value)) {
            value = HexDecryptUtils.decrypt(new byte[]{}, 138);
        }
        return value;
    }

    public static String readValueOrDefault(Context context) {
        String value = AppInfoUtils.getMetaDataString(context, HexDecryptUtils.decrypt(new byte[]{}, 238));
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getMetaDataString(context, withPrefix(HexDecryptUtils.decrypt(new byte[]{}, 41)));
        }
        if (TextUtils.isEmpty(value)) {
            value = HexDecryptUtils.decrypt(new byte[]{}, 210);
        }
        return value;
    }

    /**
     * Plain concatenation with no separator: e.g. prefix "ab" and suffix "cd" give "abcd".
     */
    public static String withPrefix(String suffix) {
        return StringTable.LOG_TAG + suffix;
    }
}
