/*
 * Holds one event row as BaseReporter builds it: the JSON data as a string, its id, a state, the
 * creation time (ts), the event's track time (tms), the event type name and an importance level.
 * The field names match the table columns in EventDbHelper.
 */
package app.track.store;

public final class CachedEvent extends BaseEvent {

    public String eventId;
    public String eventData;
    public int state;
    public long ts;
    public long tms;
    public String trackEventName;
    public int importanceLevel;

    public CachedEvent(){}

    public CachedEvent(String eventData, String eventId, int state, long ts, long tms, String trackEventName, int importanceLevel) {
        this.eventId = eventId;
        this.eventData = eventData;
        this.state = state;
        this.ts = ts;
        this.tms = tms;
        this.trackEventName = trackEventName;
        this.importanceLevel = importanceLevel;
    }
}
