package com.report;

import java.util.Map;

import app.analytics2.AnalyticsTracker;

/** The report entry of the exit dialog and the ad request tracker: events go to the analytics tracker. */
public final class ReportClient {
    private ReportClient() {
    }

    public static void report(String eventName) {
        AnalyticsTracker.trackEvent(eventName, null);
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        AnalyticsTracker.trackEvent(eventName, params);
    }
}
