package analytics.event.payload;

import java.util.concurrent.ConcurrentHashMap;

/** Preset values found while collecting ids (channel, advertising id), by key. */
public final class EventTracker {
    public static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        VALUES.put(key, value);
    }

    public static void track(String key, String value) {
        VALUES.put(key, value);
    }
}
