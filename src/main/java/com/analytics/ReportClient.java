/*
 * Sends named events with string parameters to the AdSdk event call, using the context AppSdk
 * holds, after logging each one at debug level.
 */
package com.analytics;

import java.util.HashMap;
import java.util.Map;

import com.evtelin.dispatch.facade.AdSdk;

import app.init.AppSdk;
import app.util.AppLogger;

/**
 * 统计事件的上报入口：事件交给统计门面。
 */
public final class ReportClient {
    private static final String TAG = "ReportClient";

    private ReportClient() {
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        AppLogger.logDebug(TAG, "event " + eventName + " " + params);
        AdSdk.getInstance().event(AppSdk.getSdk().getContext(), eventName, params == null ? new HashMap<String, String>() : new HashMap<>(params));
    }

    public static void reportEvent(String eventName, Map<String, ?> params) {
        HashMap<String, String> values = new HashMap<>();
        // Each value becomes text through String.valueOf, so a null value arrives as "null"; a
        // null map throws here, unlike trackEvent.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        trackEvent(eventName, values);
    }
}
