/*
 * Gathers device, locale, screen and package facts for event payloads, and holds one process-wide
 * distinct id with its type. The setter, the clearer and the map builder are all synchronized on
 * the class, so among those three calls a map never pairs an old id with a new type. Package
 * lookups go through packageInfo, which turns any failure into null, so the version getters fall
 * back to "" or 0 instead of throwing.
 */
package analytics.event.payload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.tracking.collation.SolarEngine;

/** Device and app facts for events, and the distinct id a game sets. */
public final class DeviceInfo {
    /**
     * Null until setDistinctId runs, and null again after clearDistinctId.
     */
    public static String distinctId;
    /**
     * -1 marks that no id is set; clearDistinctId puts it back.
     */
    public static int distinctIdType = -1;

    public static String getDeviceId() {
        Context c = SolarEngine.getInstance().getContext();
        // Null while the engine has no context yet; otherwise the ANDROID_ID secure setting as
        // seen by this app.
        return c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A new session id. */
    public static String getAdvertiserId() { return UUID.randomUUID().toString(); }

    public static synchronized void setDistinctId(String id, int type) { distinctId = id; distinctIdType = type; }

    public static synchronized void clearDistinctId() { distinctId = null; distinctIdType = -1; }

    /**
     * Builds a new map on each call, so callers may change it without touching the fields; with
     * nothing set it holds distinctId null and distinctIdType -1.
     */
    public static synchronized Map<Object, Object> getDistinctIdMap() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("distinctId", distinctId);
        map.put("distinctIdType", distinctIdType);
        return map;
    }

    /** Milliseconds since boot. */
    public static long getUpt() { return SystemClock.elapsedRealtime(); }
    /**
     * These read the JVM defaults on each call, e.g. a US English device gives language "en" and
     * locale "en_US".
     */
    public static String getLanguage() { return Locale.getDefault().getLanguage(); }
    public static String getLocale() { return Locale.getDefault().toString(); }
    public static String getTimeZone() { return TimeZone.getDefault().getID(); }
    /**
     * Pixel sizes come from the resources' display metrics for the current configuration, so they
     * follow the orientation.
     */
    public static int getScreenHeight(Context c) { return c.getResources().getDisplayMetrics().heightPixels; }
    public static int getScreenWidth(Context c) { return c.getResources().getDisplayMetrics().widthPixels; }
    /**
     * Pixels per dp, e.g. 2.0 on a 320 dpi screen.
     */
    public static float getDensity(Context c) { return c.getResources().getDisplayMetrics().density; }

    public static boolean isTablet(Context c) {
        // Keeps only the size bits of screenLayout, so LARGE or XLARGE counts as a tablet and
        // SMALL or NORMAL gives false.
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static PackageInfo packageInfo(Context c) {
        try {
            // Flags 0 asks for no extra fields; any failure gives null to the getters below.
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context c) { PackageInfo p = packageInfo(c); return p == null ? "" : p.versionName; }
    public static String getAppVersion(Context c) { return getAppVersionName(c); }
    /**
     * getLongVersionCode joins the major and minor version codes into one long; 0 when there is no
     * package info.
     */
    public static long getAppVersionCode(Context c) { PackageInfo p = packageInfo(c); return p == null ? 0 : p.getLongVersionCode(); }
    public static String getPackageName(Context c) { return c.getPackageName(); }
    /**
     * String.valueOf turns the CharSequence label into a String.
     */
    public static String getAppName(Context c) { return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager())); }

    public static String getMetaData(Context c, String key) {
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), 128);
            Bundle b = ai.metaData;
            // A missing bundle, a missing key or any exception all give "", and a present value of
            // any type becomes its string form, e.g. an integer 5 gives "5".
            return b == null ? "" : String.valueOf(b.get(key) == null ? "" : b.get(key));
        } catch (Exception e) {
            return "";
        }
    }
}
