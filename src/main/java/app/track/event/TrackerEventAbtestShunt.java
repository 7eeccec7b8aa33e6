/*
 * Builds the JSON payload for an A/B-testing shunt event and attaches it to the TrackEvent given
 * to track. track names the event, gets the payload from composeProperties, stores it on the event
 * and then resets the first-time flag. composeProperties writes fixed header fields, merges the
 * event's base data with its predefined data, and adds user properties. A JSONException is logged
 * and yields null, and track then returns null instead of the event.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerEventAbtestShunt extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // The event type is fixed at 2 for this event, whatever the event's source.
            eventData.put("_event_type", 2);
            EventDataComposer.composeEventData(eventData, event);
            // This is written after composeEventData, so it replaces any _event_name that call may
            // have put; JSONObject.put overwrites existing keys.
            eventData.put("_event_name", "_abtesting_shunt");
            JSONObject baseProperties = EventDataBuilder.buildEventData(event);
            JSONObject properties = EventDataBuilder.mergeProperties(baseProperties, event.getPredefinedData(), false);
            if (CommonUtils.isNull(properties)) {
                // When the merged properties are null, the field holds an empty string and user
                // properties are not added.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventDataBuilder.addUserProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            // The failure is recorded with code 20001 and this class and method name before the
            // stack trace is printed.
            EventPayloadBuilder.recordLog(20001, ex.toString(), event, "SolarEngineSDK.TrackerEventAbtestShunt", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
        }

        return null;
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        event.setCustomEventName("_abtesting_shunt");
        JSONObject eventData = this.composeProperties(event);
        // A null payload stops the event here, so the event's data and its first-time flag stay
        // unchanged.
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAbtestShunt", event.getTrackEventData().toString());
        return event;
    }
}
