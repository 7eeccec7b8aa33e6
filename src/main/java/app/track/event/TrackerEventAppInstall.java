/*
 * Builds the app-install event payload and marks install tracking as done in preferences. track
 * sets the name, gets the payload from composeProperties, stores it, sets the
 * "is_track_appinstall" preference to true, then resets the first-time flag. Unlike most sibling
 * handlers, composeProperties uses only the event's base data, with no merge of predefined data.
 * Any JSONException is logged and returns null, so the preference is not written.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerEventAppInstall extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // Install events carry event type 1.
            eventData.put("_event_type", 1);
            EventDataComposer.composeEventData(eventData, event);
            eventData.put("_event_name", "_appInstall");
            // Base event data is used as it is, without merging getPredefinedData as the other
            // handlers do.
            JSONObject properties = EventDataBuilder.buildEventData(event);
            if (CommonUtils.isNull(properties)) {
                // An empty string replaces the properties object, and user properties are left
                // out.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventDataBuilder.addUserProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            EventPayloadBuilder.recordLog(20001, ex.toString(), event, "SolarEngineSDK.TrackerEventAppInstall", "composeProperties()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        event.setCustomEventName("_appInstall");
        JSONObject eventData = this.composeProperties(event);
        // Returning here keeps the install flag unset when the payload could not be built.
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        // The flag is written only while it still reads false, so repeated installs cause no extra
        // writes once it is true.
        if (!PrefsStore.getBoolean("is_track_appinstall", false)) {
            PrefsStore.putBoolean("is_track_appinstall", true);
        }

        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppInstall", event.getTrackEventData().toString());
        return event;
    }
}
