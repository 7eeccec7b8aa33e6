// Stand-in for the vendor analytics SDK's event API (com.umeng.analytics.MobclickAgent), which no
// registry serves: it logs each call and keeps it, in order, in SENT instead of uploading it.
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** Every call made, as "name arguments", oldest first. */
    public static final List<String> SENT = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    public static synchronized void record(String call) {
        SENT.add(call);
        Log.i("MobclickAgent", call);
    }

    /**
     * The mode is kept, but nothing here reads it. In the Umeng SDK, AUTO mode tracks activity
     * pages by itself.
     */
    public static void setPageCollectionMode(PageMode mode) { pageMode = mode; }
    public static void onResume(Context context) { record("onResume " + context.getClass().getSimpleName()); }
    public static void onPause(Context context) { record("onPause " + context.getClass().getSimpleName()); }
    public static void onKillProcess(Context context) { record("onKillProcess"); }
    public static void onPageStart(String page) { record("onPageStart " + page); }
    public static void onPageEnd(String page) { record("onPageEnd " + page); }
    public static void onEvent(Context context, String id) { record("onEvent " + id); }
    public static void onEventObject(Context context, String id, Map<String, Object> map) { record("onEventObject " + id + " " + map); }
    public static void onEventValue(Context context, String id, Map<String, String> map, int value) { record("onEventValue " + id + " " + map + " " + value); }
    public static void setFirstLaunchEvent(Context context, List<String> events) { record("setFirstLaunchEvent " + events); }
    public static void onProfileSignIn(String id) { record("onProfileSignIn " + id); }
    public static void onProfileSignIn(String provider, String id) { record("onProfileSignIn " + provider + " " + id); }
    public static void onProfileSignOff() { record("onProfileSignOff"); }
}
