/*
 * Turns an application-quit event into an _appEnd JSON record and stores it back into the event's
 * trackEventData. Both track and process rename the event and build the same record. Only track
 * then resets the first-time flag through EventDataBuilder. A null from composeProperties makes
 * either method return null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerAppEnd extends EventHandler {

    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT;
    }

    @Override
    public TrackEvent track(TrackEvent inputEvent) {
        inputEvent.setCustomEventName("_appEnd");

        JSONObject eventProperties = this.composeProperties(inputEvent);
        if (CommonUtils.isNull(eventProperties)) {
            return null;
        }

        inputEvent.setTrackEventData(eventProperties);
        //重置首次标志
        EventDataBuilder.resetFirstTimeFlag(inputEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppEnd", inputEvent.getTrackEventData().toString());
        return inputEvent;
    }

    /**
     * Unlike track, this leaves the first-time flag untouched; ConditionalTracker takes this path
     * when its async flag is true.
     */
    @Override
    public TrackEvent process(TrackEvent inputEvent) {
        inputEvent.setCustomEventName("_appEnd");
        JSONObject eventProperties = this.composeProperties(inputEvent);
        if(CommonUtils.isNull(eventProperties)) {
            return null;
        }
        inputEvent.setTrackEventData(eventProperties);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppEnd", inputEvent.getTrackEventData().toString());
        return inputEvent;
    }


    public final JSONObject composeProperties(TrackEvent inputEvent) {
        JSONObject eventRoot = new JSONObject();
        try {
            eventRoot.put("_type", "event");
            eventRoot.put("_ts", inputEvent.getTrackTime());
            eventRoot.put("_event_id", inputEvent.getUuid());
            eventRoot.put("_event_type", 1);

            EventDataComposer.composeEventData(eventRoot, inputEvent);

            // This is put after composeEventData, so the name replaces any _event_name that call
            // may have written.
            eventRoot.put("_event_name", "_appEnd");
            final JSONObject eventPropertiesJsonObj = EventDataBuilder.buildEventData(inputEvent);
            if (CommonUtils.isNull(eventPropertiesJsonObj)) {
                // With no built properties the key still exists, holding an empty string rather
                // than an object.
                eventRoot.put("properties", "");
            } else {
                EventDataBuilder.putProperties(eventRoot, eventPropertiesJsonObj);
                EventDataBuilder.addUserProperties(eventRoot, inputEvent);
            }
        } catch (JSONException ex) {
            // A JSON failure is recorded under code 20001 along with the event. The null returned
            // then tells track or process to drop the event.
            EventPayloadBuilder.recordLog(20001, ex.toString(),inputEvent,"SolarEngineSDK.TrackerEventAppEnd", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
        return eventRoot;
    }
}
