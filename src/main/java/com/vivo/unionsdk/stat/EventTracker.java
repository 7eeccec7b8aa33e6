package com.vivo.unionsdk.stat;

import android.content.Context;

import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.Arrays;

/** The SDK's usage events (to the log; the event server's address is not in this code). */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void init(Context context) {
    }

    public static void track(Context context, String eventId, String[] values) {
        LOG.d(TAG, eventId + " " + Arrays.toString(values));
    }

    public static void trackPay(Context context, VivoPayInfo info) {
        LOG.d(TAG, "pay " + info);
    }
}
