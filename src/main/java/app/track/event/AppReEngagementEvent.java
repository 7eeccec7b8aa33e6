/*
 * Produces the JSON payload for a re-engagement event, with type 3 and name _appReEngagement, and
 * saves it on the tracked event. buildEventJson writes the id, timestamp and type, and delegates
 * shared fields to EventDataComposer. It then merges the built event data with the event's
 * predefined data before adding user properties. track wraps this with naming, storage, a
 * first-time flag reset and a debug log.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONObject;

public class AppReEngagementEvent extends EventHandler {
    // Makes sure the event type enum is loaded together with this handler.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT;
    }

    public final JSONObject buildEventJson(TrackEvent trackEvent){
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("_type", "event");
            eventJson.put("_ts", trackEvent.getTrackTime());
            eventJson.put("_event_id", trackEvent.getUuid());
            eventJson.put("_event_type", 3);

            EventDataComposer.composeEventData(eventJson, trackEvent);

            eventJson.put("_event_name", "_appReEngagement");
            JSONObject properties = EventDataBuilder.mergeProperties(
                    EventDataBuilder.buildEventData(trackEvent),
                    trackEvent.getPredefinedData(),
                    false
            );
            // If CommonUtils.isNull flags the merged properties, an empty-string properties entry
            // is written and user properties are left out.
            if(CommonUtils.isNull(properties)){
                eventJson.put("properties", "");
                return eventJson;
            }
            EventDataBuilder.putProperties(eventJson, properties);
            EventDataBuilder.addUserProperties(eventJson, trackEvent);
            return eventJson;
        } catch (Exception exception) {
            // Every exception type lands here and is logged with code 20001 before the partial
            // payload is returned.
            EventPayloadBuilder.recordLog(20001, exception.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppReEngagement", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(exception);
        }
        return eventJson;
    }

    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        // The name is set before the build, so the event already carries _appReEngagement while
        // its payload is composed.
        trackEvent.setCustomEventName("_appReEngagement");
        JSONObject eventJson = buildEventJson(trackEvent);
        if (CommonUtils.isNull(eventJson)) {
            return null;
        }
        trackEvent.setTrackEventData(eventJson);
        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppReEngagement", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
