/*
 * Pairs an event name and ID with extra JSON data held by the JsonBean base. The constructor
 * stores all three as given, nulls included.
 */
package analytics.tracking.sdk.core.model;

import org.json.JSONObject;

public class TrackEvent extends JsonBean {

    public String eventName;
    public String eventId;

    public TrackEvent(String eventName, String eventId, JSONObject data) {
        this.eventName = eventName;
        this.eventId = eventId;
        setData(data);
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventId() {
        return eventId;
    }

}
