/*
 * Composes the payload for a screen-view event and attaches it to the TrackEvent. track names the
 * event "_appViewScreen", then composeProperties builds the header, the shared fields, the merged
 * base and predefined properties, and the user properties. The numeric type depends on where the
 * event came from. A successful payload is stored and the first-time flag reset; a JSONException
 * only prints the stack trace, with no recordLog entry, and yields null.
 */
package app.track.event;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventDataBuilder;
import analytics.event.payload.EventDataComposer;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerEventAppViewScreen extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN;
    }

    public final JSONObject composeProperties(TrackEvent event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("_type", "event");
            eventData.put("_ts", event.getTrackTime());
            eventData.put("_event_id", event.getUuid());
            // The source picks the type: getFrom() of 1 gives 3, and any other value, such as 0 or
            // 2, gives 2.
            if (event.getFrom() == 1) {
                eventData.put("_event_type", 3);
            } else {
                eventData.put("_event_type", 2);
            }

            EventDataComposer.composeEventData(eventData, event);
            // This comes after composeEventData, so it overrides any _event_name set there.
            eventData.put("_event_name", "_appViewScreen");
            JSONObject baseProperties = EventDataBuilder.buildEventData(event);
            JSONObject properties = EventDataBuilder.mergeProperties(baseProperties, event.getPredefinedData(), false);
            if (CommonUtils.isNull(properties)) {
                // Without merged properties, an empty string is stored and user properties are
                // skipped.
                eventData.put("properties", "");
                return eventData;
            } else {
                EventDataBuilder.putProperties(eventData, properties);
                EventDataBuilder.addUserProperties(eventData, event);
                return eventData;
            }
        } catch (JSONException ex) {
            SolarEngine.getInstance().getLogger().printThrowable(ex);
            return null;
        }
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        event.setCustomEventName("_appViewScreen");
        JSONObject eventData = this.composeProperties(event);
        // A failed composition returns null and leaves the event's data and flag as they were.
        if (CommonUtils.isNull(eventData)) {
            return null;
        }

        event.setTrackEventData(eventData);
        EventDataBuilder.resetFirstTimeFlag(event);
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.TrackerEventAppViewScreen", event.getTrackEventData().toString());
        return event;
    }
}
