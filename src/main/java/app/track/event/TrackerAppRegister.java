/*
 * Turns a registration event into an _appReg JSON record with event type 3, stores it in
 * trackEventData and resets the first-time flag. Properties merge the built event data with
 * predefinedData using the false flag, as for purchases. Unlike the purchase and quit handlers,
 * composeProperties always returns the object it built, so the null check in track is never taken.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONObject;

public final class TrackerAppRegister extends EventHandler {

    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER;
    }

    @Override
    public TrackEvent track(TrackEvent inputEvent) {
        inputEvent.setCustomEventName("_appReg");

        JSONObject eventProperties = this.composeProperties(inputEvent);
        if (CommonUtils.isNull(eventProperties)) {
            return null;
        }

        inputEvent.setTrackEventData(eventProperties);
        //重置首次标志
        EventDataBuilder.resetFirstTimeFlag(inputEvent);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppRegister", inputEvent.getTrackEventData().toString());
        return inputEvent;
    }


    public final JSONObject composeProperties(TrackEvent inputEvent) {
        JSONObject eventRoot = new JSONObject();
        try {
            eventRoot.put("_type", "event");
            eventRoot.put("_ts", inputEvent.getTrackTime());
            eventRoot.put("_event_id", inputEvent.getUuid());
            eventRoot.put("_event_type", 3);

            EventDataComposer.composeEventData(eventRoot, inputEvent);


            // Set after composeEventData, so _appReg replaces any name that call wrote.
            eventRoot.put("_event_name", "_appReg");
            final JSONObject eventProperties = EventDataBuilder.buildEventData(inputEvent);
            final JSONObject mergedPro = EventDataBuilder.mergeProperties(eventProperties,inputEvent.getPredefinedData(), false);
            if (CommonUtils.isNull(mergedPro)) {
                // A null merge leaves properties as an empty string and skips user properties.
                eventRoot.put("properties", "");
            } else {
                EventDataBuilder.putProperties(eventRoot, mergedPro);
                EventDataBuilder.addUserProperties(eventRoot, inputEvent);
            }
        }catch (Exception ex) {
            // After logging under code 20001, execution falls through and returns the keys put
            // before the failure.
            EventPayloadBuilder.recordLog(20001, ex.toString(),inputEvent,"SolarEngineSDK.TrackerEventAppRegister", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
        }
        return eventRoot;
    }
}
