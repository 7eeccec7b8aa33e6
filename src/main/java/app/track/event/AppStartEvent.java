/*
 * Builds the application-start payload, with type 1 and name _appStart, and attaches it to the
 * tracked event. Unlike the handlers that merge in predefined data, this one takes its properties
 * only from EventDataBuilder.buildEventData. On a JSON error the failure is recorded and null is
 * returned. track then returns null and leaves the event's data unchanged.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppStartEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());

            // Type 1 marks the start event; the other handlers here use 2, 3, 4 or -1.
            eventJson.put("_event_type", 1);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            eventJson.put("_event_name", "_appStart");

            // Predefined data is not merged here; only the built event data becomes properties.
            JSONObject jsonObject = EventDataBuilder.buildEventData(trackEvent);
            if (CommonUtils.isNull(jsonObject)) {
                eventJson.put("properties", "");
                return eventJson;
            }
            EventDataBuilder.putProperties(eventJson, jsonObject);
            EventDataBuilder.addUserProperties(eventJson, trackEvent);
            return eventJson;
        } catch (JSONException e) {
            // The error is logged under code 20001 with the class tag and method label before the
            // stack trace is printed.
            EventPayloadBuilder.recordLog(20001, e.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppStart", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return null;
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appStart");
        JSONObject eventJson = buildEventJson(trackEvent);
        if (CommonUtils.isNull(eventJson)) {
            return null;
        }
        trackEvent.setTrackEventData(eventJson);
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppStart", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
