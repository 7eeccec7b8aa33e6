/*
 * Saves an enriched app-end event as JSON in preferences and later replays such a saved string as
 * an application-quit event. trackAppEnd parses the event's JSON, fills trackEventData with ids,
 * exit time, device properties, duration and user properties, then stores the whole root under
 * se_appEnd_data. trackAppQuit expects a string of that shape, with trackEventData, trackTime and
 * uuid at the root, and either sends it through EventTracker or inserts it into the event
 * database.
 */
package analytics.event.payload;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import app.tracking.collation.EventTracker;
import app.tracking.collation.EventMetaProvider;
import app.tracking.collation.SolarEngine;
import app.track.store.CachedEvent;
import app.track.store.EventDbManager;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import analytics.tracking.sdk.core.model.AppConfig;
import analytics.tracking.sdk.core.model.EventType;
import sdk.core.util.CommonUtils;
import sdk.core.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEventTracker {

    public static void trackAppEnd(int duration, TrackEvent trackEvent, boolean isFirstTime, boolean isFirstDay) {
        // A null event stores nothing, so any app-end data saved earlier stays in place.
        if (CommonUtils.isNull(trackEvent)) {
            return;
        }
        Context context = SolarEngine.getInstance().getContext();
        // Edits go to a parsed copy of the event's string form, so trackEvent itself is left
        // unchanged; a string without a trackEventData object stores nothing.
        String eventJson = trackEvent.toString();
        if (CommonUtils.isNotEmpty(eventJson)) {
            try {
                JSONObject root = new JSONObject(eventJson);
                JSONObject eventData = root.optJSONObject("trackEventData");
                if (CommonUtils.isNotNull(eventData)) {
                    eventData.put("_account_id", SolarEngine.getInstance().getRequestSender().getAccountId());
                    eventData.put("_visitor_id", SolarEngine.getInstance().getRequestSender().getVisitorId());
                    eventData.put("_gaid", SolarEngine.getInstance().getThreadHolder().getGaid());
                    eventData.put("_oaid", SolarEngine.getInstance().getThreadHolder().getOaid());
                    eventData.put("_out", System.currentTimeMillis());
                    JSONObject properties = eventData.optJSONObject("properties");
                    // When the event carries no properties object, the device fields, channel,
                    // duration and first-time flags are all skipped.
                    if (CommonUtils.isNotNull(properties)) {
                        properties.put("_time_zone", DeviceInfo.getTimeZone());
                        properties.put("_language", DeviceInfo.getLanguage());
                        properties.put("_locale", DeviceInfo.getLocale());
                        if (CommonUtils.isNotNull(context)) {
                            properties.put("_network_type", NetworkUtils.getConnectionType(context));
                        }
                        properties.put("_log_count", SolarEngine.getInstance().getLogLevel());
                        String channel = SolarEngine.getInstance().getRequestSender().getChannel();
                        // With no channel from the request sender, the app's UMENG_CHANNEL
                        // manifest meta-data is used instead.
                        if (CommonUtils.isEmpty(channel)) {
                            channel = DeviceInfo.getMetaData(context, "UMENG_CHANNEL");
                        }
                        properties.put("_channel", channel);
                        // Duration arrives in seconds and is stored in milliseconds, e.g. 12
                        // becomes 12000; the multiplication is int, so values above 2147483 wrap.
                        properties.put("_duration", duration * 1000);
                        properties.put("_is_first_time", isFirstTime);
                        properties.put("_is_first_day", isFirstDay);
                        eventData.put("properties", properties);
                    }
                    JSONObject customProperties = eventData.optJSONObject("custom_properties");
                    // Custom properties are filled only if the event already has that object;
                    // mergeUserProperties runs last, so a stored user property with the same key
                    // replaces any value put above.
                    if (CommonUtils.isNotNull(customProperties)) {
                        customProperties.put("gaidLimitSolarEngineState", SolarEngine.getInstance().getThreadHolder().getGaidLimitState());
                        customProperties.put("oaidLimitSolarEngineState", SolarEngine.getInstance().getThreadHolder().getOaidLimitState());
                        EventDataBuilder.copyAllKeys(EventMetaProvider.getInstance().getPredefinedProperties(EventType.AppEnd), customProperties);
                        mergeUserProperties(customProperties);
                        eventData.put("custom_properties", customProperties);
                    }
                    root.put("trackEventData", eventData);
                    if (CommonUtils.isNotNull(root.toString())) {
                        // Each call overwrites the single stored app-end snapshot.
                        PreferenceStore.getInstance().putString("se_appEnd_data", root.toString());
                    }
                }
            } catch (JSONException e) {
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
        }
    }

    /**
     * Copies every key of the JSON stored under se_user_property into target, replacing same-named
     * keys; an empty store adds nothing, and unparsable text is logged with target left unchanged.
     */
    public static void mergeUserProperties(JSONObject target) {
        JSONObject userProperties;
        String stored = PrefsStore.getString("se_user_property", "");
        try {
            if (TextUtils.isEmpty(stored)) {
                userProperties = new JSONObject();
            } else {
                userProperties = new JSONObject(stored);
            }
            Iterator<String> keys = userProperties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, userProperties.get(key));
            }
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    public static void trackAppQuit(String appEndData) {
        AppConfig taskQueue = SolarEngine.getInstance().getTaskQueue();
        // Nothing is replayed once an AppConfig exists with ready set; a missing AppConfig does
        // not block the replay.
        if (CommonUtils.isNotNull(taskQueue) && taskQueue.ready) {
            return;
        }
        if (CommonUtils.isNotEmpty(appEndData)) {
            try {
                JSONObject root = new JSONObject(appEndData);
                JSONObject eventData = root.optJSONObject("trackEventData");
                if (CommonUtils.isNotNull(eventData)) {
                    // A missing _event_id or _ts becomes an empty string or 0 for the database
                    // row.
                    String eventId = eventData.optString("_event_id", "");
                    long timestamp = eventData.optLong("_ts");
                    JSONObject properties = eventData.optJSONObject("properties");
                    // A first-time quit clears the PrefsStore flag keyed by the quit event name,
                    // the kind of name-keyed flag buildDeviceInfo reads with a default of true.
                    if (CommonUtils.isNotNull(properties) && properties.optBoolean("_is_first_time")) {
                        PrefsStore.putBoolean(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getEventName(), false);
                    }
                    // Either track the stored event right away or queue it in the database
                    if (SolarEngine.getInstance().getConfig().isTrackEnabled()) {
                        // The event is rebuilt from the stored data; an absent trackTime or uuid
                        // gives 0 or an empty string.
                        TrackEvent trackEvent = new TrackEvent();
                        trackEvent.setTrackEventData(eventData);
                        trackEvent.setTrackTime(root.optLong("trackTime"));
                        trackEvent.setUuid(root.optString("uuid"));
                        trackEvent.setTrackEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT);
                        EventTracker.getInstance().trackEvent(trackEvent);
                        return;
                    }
                    // Otherwise the stored _ts and the current time go into a cached row under the
                    // quit event name, and network collection is then paused.
                    CachedEvent cachedEvent = new CachedEvent(eventData.toString(), eventId, 0, System.currentTimeMillis(), timestamp, TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getEventName(), 100);
                    EventDbManager.getInstance().insertEvent(cachedEvent);
                    EventTracker.getInstance().pauseNetworkCollection();
                }
            } catch (Exception e) {
                // Any failure, including malformed JSON, is only logged and the stored data is
                // dropped.
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
        }
    }
}
