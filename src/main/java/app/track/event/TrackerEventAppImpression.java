/*
 * Creates the JSON payload for an app-impression event and attaches it to the incoming TrackEvent.
 * track first sets the custom name "_appImp", then composeProperties builds header keys, the
 * shared fields, the merged base and predefined properties, and the user properties. A successful
 * payload is saved on the event, and the first-time flag is reset before a debug log of the stored
 * JSON. A JSONException returns null, which track turns into a null result.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerEventAppImpression extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // The type value 3 is fixed for impressions.
            eventData.put("_event_type", 3);
            EventDataComposer.composeEventData(eventData, event);
            // The name is written last among the header keys, so it wins over any name
            // composeEventData put.
            eventData.put("_event_name", "_appImp");
            JSONObject baseProperties = EventDataBuilder.buildEventData(event);
            JSONObject properties = EventDataBuilder.mergeProperties(baseProperties, event.getPredefinedData(), false);
            if (CommonUtils.isNull(properties)) {
                // With no merged properties, "properties" becomes an empty string and no user
                // properties are appended.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventDataBuilder.addUserProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            // The error code 20001 plus this class and method tag identify the failing step in the
            // SDK's own log.
            EventPayloadBuilder.recordLog(20001, ex.toString(), event, "SolarEngineSDK.TrackerEventAppImpression", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
        }

        return null;
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        event.setCustomEventName("_appImp");
        JSONObject eventData = this.composeProperties(event);
        // A null payload means composition failed, so track returns null and leaves the event
        // untouched.
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppImpression", event.getTrackEventData().toString());
        return event;
    }
}
