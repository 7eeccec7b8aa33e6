/*
 * Builds and attaches the JSON payload for a delete event, with type -1 and name _delete.
 * buildEventJson writes header fields, lets EventDataComposer add shared fields, and uses only the
 * built event data as properties. On success, track stores the payload, resets the first-time flag
 * and logs it. When building fails, track returns null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_DELETE;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());

            eventJson.put("_event_type", -1);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            // Put after composeEventData so that _delete replaces any event name the composer set.
            eventJson.put("_event_name", "_delete");

            JSONObject jsonObject = EventDataBuilder.buildEventData(trackEvent);
            if(CommonUtils.isNull(jsonObject)){
                eventJson.put("properties", "");
                return eventJson;
            }
            EventDataBuilder.putProperties(eventJson, jsonObject);
            EventDataBuilder.addUserProperties(eventJson, trackEvent);
            return eventJson;
        } catch (JSONException jSONException) {
            // JSON errors are only printed, with no recordLog entry, and the method then returns
            // null.
            SolarEngine.getInstance().getLogger().printThrowable(jSONException);
        }
        return null;
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_delete");
        JSONObject eventJson = buildEventJson(trackEvent);
        // A null payload stops here, so neither the event data nor the first-time flag is touched.
        if(CommonUtils.isNull(eventJson)){
            return null;
        }
        trackEvent.setTrackEventData(eventJson);
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventDelete", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
