/*
 * Builds and attaches the JSON payload for an application-order event, with type 3 and name
 * _appOrder. track sets the custom name, calls buildEventJson and stores the result. It then
 * resets the first-time flag and logs the stored data. buildEventJson layers header fields,
 * composer fields, merged event and predefined properties, and user properties onto one object.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONObject;

public final class AppOrderEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());
            eventJson.put("_event_type", 3);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            // Set after composeEventData so that it replaces any _event_name written there.
            eventJson.put("_event_name", "_appOrder");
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
            // Any exception, not only a JSON error, is reported through recordLog with code 20001,
            // this class's tag and the label composeProperties(), and is then printed. The partly
            // built object is returned rather than null.
            EventPayloadBuilder.recordLog(20001, e.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppOrder", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return eventJson;
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        trackEvent.setCustomEventName("_appOrder");
        JSONObject eventJson = buildEventJson(trackEvent);
        if (CommonUtils.isNull(eventJson)) {
            return null;
        }
        // The payload is stored before the debug log, which reads the data back from the event.
        trackEvent.setTrackEventData(eventJson);
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppOrder", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
