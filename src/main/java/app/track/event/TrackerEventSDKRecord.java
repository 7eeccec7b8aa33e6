/*
 * Builds the payload for the SDK's own record-log event and attaches it to the TrackEvent. Unlike
 * the other handlers, composeProperties skips EventDataComposer and instead adds device IDs, a
 * copy of the built device info as properties, and custom properties. track runs composition
 * before it sets the custom name, then stores the payload, resets the first-time flag and logs it.
 * A JSONException is printed and returns null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventPayloadBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerEventSDKRecord extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // The type is fixed at -1, separate from the positive types used by ordinary events.
            eventData.put("_event_type", -1);
            eventData.put("_event_name", "sesdk_recordLog");
            EventPayloadBuilder.addDeviceIds(eventData);
            // The device info is passed through copyJson before putProperties, rather than handed
            // over as built.
            JSONObject properties = EventPayloadBuilder.copyJson(EventPayloadBuilder.buildDeviceInfo(event));
            if (CommonUtils.isNull(properties)) {
                // With no device-info properties, an empty string is stored and custom properties
                // are not added.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventPayloadBuilder.addCustomProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        // The custom name is set only after composition here, so composeProperties runs before the
        // event carries "sesdk_recordLog".
        JSONObject eventData = this.composeProperties(event);
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        event.setCustomEventName("sesdk_recordLog");
        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventSDKRecord", event.getTrackEventData().toString());
        return event;
    }
}
