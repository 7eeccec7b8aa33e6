package com.vivo.unionsdk.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Drops a repeat of the same call within a short window. */
public class DoubleCallInterceptor {
    static final long WINDOW_MS = 1000L;
    private static final Map<String, Long> LAST = new HashMap<>();

    public static synchronized boolean intercept(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST.put(key, now);
        return last != null && now - last < WINDOW_MS;
    }
}
