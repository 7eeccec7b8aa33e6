/*
 * Turns an ad-click event into its JSON payload and stores it on the tracked event. track names
 * the event _appClick and asks buildEventJson for the payload. On success, track stores the
 * payload, resets the first-time flag and logs it. buildEventJson writes fixed header fields and
 * lets EventDataComposer add shared fields. It then attaches properties merged from the built
 * event data and the event's predefined data, followed by user properties.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppClickEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_AD_CLICK;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());
            eventJson.put("_event_type", 3);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            // This is written after composeEventData, so it replaces any _event_name the composer
            // may have put.
            eventJson.put("_event_name", "_appClick");
            JSONObject properties = EventDataBuilder.mergeProperties(
                    EventDataBuilder.buildEventData(trackEvent),
                    trackEvent.getPredefinedData(),
                    false
            );

            // When CommonUtils.isNull flags the merged properties, the payload gets an
            // empty-string properties entry and user properties are skipped.
            if (CommonUtils.isNull(properties)) {
                eventJson.put("properties", "");
                return eventJson;
            }
            EventDataBuilder.putProperties(eventJson, properties);
            EventDataBuilder.addUserProperties(eventJson, trackEvent);
            return eventJson;
        } catch (JSONException exception) {
            SolarEngine.getInstance().getLogger().printThrowable(exception);
            // A null result makes track return null without storing anything on the event.
            return null;
        }
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appClick");
        JSONObject eventJson = buildEventJson(trackEvent);
        if (CommonUtils.isNull(eventJson)) {
            return null;
        }
        trackEvent.setTrackEventData(eventJson);
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppClick", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
