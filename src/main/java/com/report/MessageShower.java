package com.report;

import java.util.Map;

import app.util.AppLogger;

/** Writes the pay layer's order and fee-point messages to the app's log. */
public final class MessageShower {
    private static final String TAG = "MessageShower";

    private MessageShower() {
    }

    public static void reportOrder(Map<String, String> order) {
        AppLogger.logDebug(TAG, "order " + order);
    }

    public static void reportFeeInfo(int payType, String feeInfo) {
        AppLogger.logDebug(TAG, "fee info of pay type " + payType + ": " + feeInfo);
    }
}
