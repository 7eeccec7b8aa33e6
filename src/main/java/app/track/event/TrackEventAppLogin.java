/*
 * Turns a login track event into the JSON payload that is later reported. track names the event
 * "_appLogin" and calls buildProperties, which fills fixed header fields, shared event data and
 * merged properties. track then attaches that JSON to the event, resets a first-time flag and
 * returns the same event object. Any exception inside buildProperties is recorded with code 20001
 * and logged, and whatever JSON was filled before the failure is still returned.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONObject;

public final class TrackEventAppLogin extends EventHandler {
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN;
    }


    /**
     * 用户登录事件
     *
     * @param trackEvent 原始事件
     * @return jsonObject
     */
    public final JSONObject buildProperties(TrackEvent trackEvent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_type", "event");
            jsonObject.put("_ts", trackEvent.getTrackTime());
            jsonObject.put("_event_id", trackEvent.getUuid());
            jsonObject.put("_event_type", 3);

            EventDataComposer.composeEventData(jsonObject, trackEvent);

            jsonObject.put("_event_name", "_appLogin");
            JSONObject properties = EventDataBuilder.buildEventData(trackEvent);
            // The event's own properties are merged with its predefined data before the null check
            // below, so a null merge result is what triggers the early return.
            properties = EventDataBuilder.mergeProperties(properties, trackEvent.getPredefinedData(), false);
            if (CommonUtils.isNull(properties)) {
                // This early return stores "properties" as an empty string and skips both
                // putProperties and addUserProperties.
                jsonObject.put("properties", "");
                return jsonObject;
            }
            EventDataBuilder.putProperties(jsonObject, properties);
            EventDataBuilder.addUserProperties(jsonObject, trackEvent);
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(20001,
                    e.toString(), trackEvent, "SolarEngineSDK.TrackerEventAppLogin",
                    "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return jsonObject;
    }


    @Override
    public TrackEvent track(TrackEvent trackEvent) {
        // track mutates the TrackEvent it is given and returns that same instance rather than a
        // copy.
        trackEvent.setCustomEventName("_appLogin");

        JSONObject properties = buildProperties(trackEvent);

        if (CommonUtils.isNull(properties)) {
            return null;
        }
        trackEvent.setTrackEventData(properties);

        EventDataBuilder.resetFirstTimeFlag(trackEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppLogin", trackEvent.getTrackEventData().toString());
        return trackEvent;
    }
}
