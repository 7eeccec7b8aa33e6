/*
 * Builds a userset record from a user-property update and stores it in the event's trackEventData.
 * Unlike the event handlers, it writes no event id or event name. It adds the event's
 * userSetProperties through addCustomPropertiesWithLimits. It does not reset the first-time flag.
 * Any exception drops the event by returning null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONObject;

public final class TrackerUserSet extends EventHandler {

    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_USER_SET;
    }


    @Override
    public TrackEvent track(TrackEvent inputEvent) {
        JSONObject eventProperties = this.composeProperties(inputEvent);
        if (CommonUtils.isNull(eventProperties)) {
            return null;
        }
        inputEvent.setTrackEventData(eventProperties);

        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventUserSetEvent", inputEvent.getTrackEventData().toString());

        return inputEvent;
    }


    public final JSONObject composeProperties(TrackEvent inputEvent) {
        JSONObject eventRoot = new JSONObject();
        try {
            eventRoot.put("_type", "userset");
            eventRoot.put("_ts", inputEvent.getTrackTime());
            // The type string comes straight from the event's userSetType field.
            eventRoot.put("_userset_type", inputEvent.getUserSetType());

            EventDataComposer.composeEventData(eventRoot, inputEvent);

            EventDataBuilder.addCustomPropertiesWithLimits(eventRoot, inputEvent.getUserSetProperties());

        }catch (Exception ex) {
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
        return eventRoot;
    }


}
