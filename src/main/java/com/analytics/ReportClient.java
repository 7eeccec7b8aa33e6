package com.analytics;

import java.util.Map;

import app.util.AppLogger;

/**
 * 统计事件的上报入口。
 */
public final class ReportClient {
    private static final String TAG = "ReportClient";

    private ReportClient() {
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        AppLogger.logDebug(TAG, "event " + eventName + " " + params);
    }
}
