/*
 * Produces the JSON payload for an app-attribution event and stores it on the TrackEvent passed to
 * track. track sets the custom name, calls composeProperties, and only on a non-null payload saves
 * it and resets the first-time flag. composeProperties combines fixed header keys, the shared
 * event fields from EventDataComposer, and base data merged with the event's predefined data. JSON
 * errors are logged with code 20001, and the caller then gets null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerEventAppAttr extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APP_ATTR;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // The event type is always 3 here, unlike the view-screen and click handlers, which
            // pick 2 or 3 by source.
            eventData.put("_event_type", 3);
            EventDataComposer.composeEventData(eventData, event);
            // This overwrites any _event_name that composeEventData may have set, because put
            // replaces the key.
            eventData.put("_event_name", "_appAttr");
            JSONObject baseProperties = EventDataBuilder.buildEventData(event);
            JSONObject properties = EventDataBuilder.mergeProperties(baseProperties, event.getPredefinedData(), false);
            if (CommonUtils.isNull(properties)) {
                // An empty string stands in for the properties object, and user properties are
                // skipped.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventDataBuilder.addUserProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            EventPayloadBuilder.recordLog(20001, ex.toString(), event, "SE.TrackerEventAppAttr", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
        }

        return null;
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        event.setCustomEventName("_appAttr");
        JSONObject eventData = this.composeProperties(event);
        // If composeProperties failed, null goes back to the caller and nothing on the event is
        // changed.
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SE.TrackerEventAppAttr", event.getTrackEventData().toString());
        return event;
    }
}
