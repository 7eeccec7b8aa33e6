package analytics.event.payload;

import java.util.LinkedHashMap;
import java.util.Map;

import app.track.store.CachedEvent;

/** The stored events last read for upload, by event id (the newest 1000). */
public final class EventCache {
    public static final Map<String, CachedEvent> EVENTS = new LinkedHashMap<String, CachedEvent>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CachedEvent> eldest) {
            return size() > 1000;
        }
    };

    public static synchronized void add(CachedEvent event) {
        EVENTS.put(event.eventId, event);
    }
}
