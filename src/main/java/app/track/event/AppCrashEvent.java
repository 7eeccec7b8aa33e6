/*
 * Builds the JSON payload for an app-crash event, with event type 2 and name _appCrash, and stores
 * it on the tracked event. The payload takes header fields and shared fields from
 * EventDataComposer. It then takes properties merged from the built event data and the event's
 * predefined data, followed by user properties.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppCrashEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APP_CRASH;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());
            eventJson.put("_event_type", 2);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            eventJson.put("_event_name", "_appCrash");
            JSONObject properties = EventDataBuilder.mergeProperties(
                    EventDataBuilder.buildEventData(trackEvent),
                    trackEvent.getPredefinedData(),
                    false
            );

            if (CommonUtils.isNull(properties)) {
                eventJson.put("properties", "");
                return eventJson;
            }
            EventDataBuilder.putProperties(eventJson, properties);
            EventDataBuilder.addUserProperties(eventJson, trackEvent);
            return eventJson;
        } catch (JSONException jSONException) {
            // On a JSONException the exception is only printed, and the partly filled object is
            // still returned. Every path therefore hands back the same non-null object.
            SolarEngine.getInstance().getLogger().printThrowable(jSONException);
        }
        return eventJson;
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appCrash");
        // The payload is stored directly, because buildEventJson returns a non-null object on
        // every path.
        trackEvent.setTrackEventData(buildEventJson(trackEvent));
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        // This logs the data read back from the event, so it must run after setTrackEventData.
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackEventAppCrash", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
