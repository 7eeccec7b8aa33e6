/*
 * Builds the JSON payload for an application-click event and stores it on the given TrackEvent.
 * track sets the "_applicationClick" name, then calls composeProperties for header keys, a
 * source-dependent event type, the shared fields, the merged properties and the user properties.
 * Only a non-null payload is saved, and it is followed by the first-time flag reset and a debug
 * log. A JSONException prints its trace without an SDK record log and returns null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerEventApplicationClick extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // An event with getFrom() equal to 1 is typed 3, and every other source value is typed
            // 2.
            if (event.getFrom() == 1) {
                eventData.put("_event_type", 3);
            } else {
                eventData.put("_event_type", 2);
            }

            EventDataComposer.composeEventData(eventData, event);
            // Because put replaces the key, this name overrides whatever composeEventData wrote.
            eventData.put("_event_name", "_applicationClick");
            JSONObject baseProperties = EventDataBuilder.buildEventData(event);
            JSONObject properties = EventDataBuilder.mergeProperties(baseProperties, event.getPredefinedData(), false);
            if (CommonUtils.isNull(properties)) {
                // If the merge gives null, "properties" is an empty string and no user properties
                // are added.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventDataBuilder.addUserProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        event.setCustomEventName("_applicationClick");
        JSONObject eventData = this.composeProperties(event);
        // Null from composeProperties stops here, and track returns null.
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventApplicationClick", event.getTrackEventData().toString());
        return event;
    }
}
