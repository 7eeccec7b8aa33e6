package app.tracking.collation;

import java.util.EnumMap;
import java.util.Map;

import analytics.tracking.sdk.core.model.EventType;
import org.json.JSONObject;

/** Preset properties per built-in event type, merged into those events' custom properties. */
public final class EventMetaProvider {
    public static final EventMetaProvider INSTANCE = new EventMetaProvider();
    public final Map<EventType, JSONObject> properties = new EnumMap<>(EventType.class);

    public static EventMetaProvider getInstance() {
        return INSTANCE;
    }

    public JSONObject getPredefinedProperties(EventType type) {
        return properties.get(type);
    }
}
