/*
 * Wraps small lookups so callers get defaults instead of nulls or exceptions: a null title becomes
 * "", a null context counts as no permission, and unparsable JSON gives null.
 */
package analytics.event.payload;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;

/** Small helpers of the tracking SDK: page title, permission checks, JSON arrays. */
public final class NetworkUtils2 {
    public static String getPageTitle(Activity activity) {
        CharSequence t = activity.getTitle();
        return t == null ? "" : t.toString();
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkSelfPermission reports the current grant, so a permission revoked at runtime reads
        // false.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static JSONArray parseJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }
}
