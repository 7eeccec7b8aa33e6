/*
 * Turns a purchase event into an _appPur JSON record with event type 3, stores it in the event's
 * trackEventData, then resets the first-time flag. The record's properties merge the built event
 * data with the event's predefinedData. It passes false to mergeProperties, where custom events
 * pass true. Any exception while building yields null, and track then returns null too.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONObject;

public class TrackerAppPurchase extends EventHandler {

    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE;
    }

    @Override
    public TrackEvent track(TrackEvent inputEvent) {
        inputEvent.setCustomEventName("_appPur");

        JSONObject eventProperties = this.composeProperties(inputEvent);
        if (CommonUtils.isNull(eventProperties)) {
            return null;
        }

        inputEvent.setTrackEventData(eventProperties);
        //重置首次标志
        EventDataBuilder.resetFirstTimeFlag(inputEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppPurchase", inputEvent.getTrackEventData().toString());
        return inputEvent;
    }


    /**
     * Writes the header keys first, then the shared fields from composeEventData, and sets
     * _event_name last so it wins over anything written before.
     */
    public final JSONObject composeProperties(TrackEvent inputEvent) {
        JSONObject eventRoot = new JSONObject();
        try {
            eventRoot.put("_type", "event");
            eventRoot.put("_ts", inputEvent.getTrackTime());
            eventRoot.put("_event_id", inputEvent.getUuid());
            eventRoot.put("_event_type", 3);

            EventDataComposer.composeEventData(eventRoot, inputEvent);

            eventRoot.put("_event_name", "_appPur");
            final JSONObject eventProperties = EventDataBuilder.buildEventData(inputEvent);
            final JSONObject mergedPro = EventDataBuilder.mergeProperties(eventProperties,inputEvent.getPredefinedData(), false);
            if (CommonUtils.isNull(mergedPro)) {
                // If the merge gives null, properties becomes an empty string and user properties
                // are not added.
                eventRoot.put("properties", "");
            } else {
                EventDataBuilder.putProperties(eventRoot, mergedPro);
                EventDataBuilder.addUserProperties(eventRoot, inputEvent);
            }
        }catch (Exception ex) {
            // Any exception, not only JSONException, is logged under code 20001 before null is
            // returned.
            EventPayloadBuilder.recordLog(20001, ex.toString(),inputEvent,"SolarEngineSDK.TrackerEventAppPurchase", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
        return eventRoot;
    }
}
