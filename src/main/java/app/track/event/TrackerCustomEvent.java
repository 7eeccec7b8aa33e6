/*
 * Builds the JSON record for a custom event under its own name, stores it in trackEventData and
 * resets the first-time flag. Properties merge the built event data with predefinedData, passing
 * true to mergeProperties. On failure the exception is printed and the event is dropped by
 * returning null. Unlike the quit and purchase handlers, no error code is recorded.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONObject;

public final class TrackerCustomEvent extends EventHandler {

    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT;
    }


    @Override
    public TrackEvent track(TrackEvent inputEvent) {
        inputEvent.setCustomEventName(inputEvent.getCustomEventName());

        JSONObject eventProperties = this.composeProperties(inputEvent);
        if (CommonUtils.isNull(eventProperties)) {
            return null;
        }

        inputEvent.setTrackEventData(eventProperties);
        //重置首次标志
        EventDataBuilder.resetFirstTimeFlag(inputEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventCustomEvent", inputEvent.getTrackEventData().toString());
        return inputEvent;
    }


    public final JSONObject composeProperties(TrackEvent inputTrackEvent) {
        JSONObject eventRoot = new JSONObject();
        try {
            eventRoot.put("_type", "event");
            eventRoot.put("_ts", inputTrackEvent.getTrackTime());
            eventRoot.put("_event_id", inputTrackEvent.getUuid());
            // The request-cost event gets type -1 and every other name gets 4; for example,
            // "level_up" gives 4. A null name throws here and lands in the catch, so the event is
            // dropped.
            if(inputTrackEvent.getCustomEventName().equals("sdkRCRequestCost")) {
                eventRoot.put("_event_type", -1);
            }else {
                eventRoot.put("_event_type", 4);
            }

            EventDataComposer.composeEventData(eventRoot, inputTrackEvent);

            // Written after composeEventData, so the caller's name is the final value.
            eventRoot.put("_event_name", inputTrackEvent.getCustomEventName());

            final JSONObject eventProperties = EventDataBuilder.buildEventData(inputTrackEvent);
            final JSONObject mergedPro = EventDataBuilder.mergeProperties(eventProperties,inputTrackEvent.getPredefinedData(), true);
            if (CommonUtils.isNull(mergedPro)) {
                // Properties become an empty string when the merge gives null.
                eventRoot.put("properties", "");
            } else {
                EventDataBuilder.putProperties(eventRoot, mergedPro);
                EventDataBuilder.addUserProperties(eventRoot, inputTrackEvent);
            }
        }catch (Exception ex) {
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }

        return eventRoot;
    }


}
