/*
 * Builds the JSON payload for a timer event, with type 4, named by whatever custom name the
 * tracked event already carries. The payload gets header fields, shared fields from
 * EventDataComposer, properties merged from the built event data and predefined data, then user
 * properties. track stores the payload, resets the first-time flag and logs it. If building
 * failed, track returns null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONObject;

public class TimerEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());
            eventJson.put("_event_type", 4);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            // The event's own custom name is used instead of a fixed one. Writing it after
            // composeEventData lets it take precedence over any _event_name set there.
            eventJson.put("_event_name", trackEvent.getCustomEventName());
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
        } catch (Exception e) {
            // Catches every exception type and returns null afterwards, so track stores nothing
            // for a failed build.
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return null;
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        trackEvent.setCustomEventName(trackEvent.getCustomEventName());
        JSONObject eventJson = buildEventJson(trackEvent);
        if (CommonUtils.isNull(eventJson)) {
            return null;
        }
        trackEvent.setTrackEventData(eventJson);
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventTimerEvent", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
