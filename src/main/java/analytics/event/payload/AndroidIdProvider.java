/*
 * Reads the Android id from secure settings, caches it in a static field and returns an empty
 * string when it is absent, listed as invalid or unreadable.
 */
package analytics.event.payload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdk.core.util.CommonUtils;

public class AndroidIdProvider {
    public static String androidId;
    // Values treated as an unavailable Android id
    public static final List<String> invalidAndroidIds = new ArrayList<String>() {
        {
            add("9774d56d682e549c");
            add("0123456789abcdef");
            add("0000000000000000");
        }
    };

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        // A null context also clears the cache, so the next call with a context queries settings
        // again.
        if (CommonUtils.isNull(context)) {
            androidId = "";
            return "";
        }
        try {
            // Settings are queried only while the cache is empty; a cached id is returned without
            // another query.
            if (TextUtils.isEmpty(androidId)) {
                String secureId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                androidId = secureId;
                if (CommonUtils.isEmpty(secureId)) {
                    androidId = "";
                }
                // The lowercased id is compared, so upper-case forms of the listed values are
                // rejected too.
                if (invalidAndroidIds.contains(androidId.toLowerCase(Locale.getDefault()))) {
                    androidId = "";
                    return "";
                }
                return androidId;
            }
        } catch (Exception ignored) {
            androidId = "";
        }
        return androidId;
    }
}
