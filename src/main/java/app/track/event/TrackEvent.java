/*
 * Holds one analytics event as it passes through the handlers: its type, name, JSON payloads,
 * timestamps, a random id and a daily log count. The full constructors stamp wall-clock and
 * boot-relative times and a fresh UUID, then choose logCount. Handlers later read these values and
 * overwrite trackEventData with the JSON they build. All fields are public and mutable, so any
 * holder may change them.
 */
package app.track.event;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

import app.tracking.collation.DataCollationManager;
import sdk.core.util.CommonUtils;

import org.json.JSONObject;

public final class TrackEvent implements Serializable {

    public JSONObject userSetProperties;

    public int deleteCount;

    public String checkId;

    public long duration;

    public String userSetType;

    public String sessionId;

    /**
     * Origin marker read by getFrom; it stays 0 unless a caller assigns it.
     */
    public int from = 0;

    public TrackEventType trackEventType;

    public String customEventName;

    public JSONObject trackEventData;

    public JSONObject customData;

    /**
     * Wall-clock milliseconds from System.currentTimeMillis, which the handlers write as _ts;
     * setTrackTime can replace it.
     */
    public long trackTime;

    /**
     * Milliseconds since boot from SystemClock.elapsedRealtime, which does not jump when the user
     * changes the clock.
     */
    public long elapsedRealtime;

    /**
     * Random UUID string, sent as _event_id; setUuid lets a caller supply its own id.
     */
    public String uuid;

    public JSONObject predefinedData;

    /**
     * Daily count taken from DataCollationManager for this event type, or 0 for the exempt cases
     * chosen in the constructors.
     */
    public int logCount;

    /**
     * 方便外部设置eventId
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTrackTime() {
        return this.trackTime;
    }

    public TrackEvent() {
    }

    /**
     * Same as the five-argument constructor, except that quite adds one more case with logCount 0:
     * an application-quit event with a non-empty name.
     */
    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData, boolean quite) {
        this.trackEventType = trackEventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
        // Because && binds tighter than ||, there are three alternatives. Type CUSTOM_EVENT with
        // name "sdkRCRequestCost" gives 0, and type SDK_RECORD with name "x" gives 0. Type
        // APPLICATION_QUIT with name "_appEnd" and quite false falls through to the daily count.
        // equals runs only after isNotEmpty has succeeded.
        if (CommonUtils.isNotEmpty(customEventName) && trackEventType == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT && customEventName.equals("sdkRCRequestCost") ||
                CommonUtils.isNotEmpty(customEventName) && trackEventType == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD ||
                CommonUtils.isNotEmpty(customEventName) && trackEventType == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT && quite){
            this.logCount = 0;
        }else {
            this.logCount = DataCollationManager.getInstance().getDailyLogCount(trackEventType);
        }
    }

    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData) {
        this.trackEventType = trackEventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;

        // Only the request-cost custom event and named SDK records skip the daily count; every
        // other event, including quit events, asks DataCollationManager.
        if (CommonUtils.isNotEmpty(customEventName) && trackEventType == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT && customEventName.equals("sdkRCRequestCost") ||
                CommonUtils.isNotEmpty(customEventName) && trackEventType == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD) {
            this.logCount = 0;
        } else {
           this.logCount = DataCollationManager.getInstance().getDailyLogCount(trackEventType);
        }
    }

    public void setTrackEventType(TrackEventType trackEventType) {
        this.trackEventType = trackEventType;
    }

    public TrackEventType getTrackEventType() {
        return trackEventType;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public JSONObject getTrackEventData() {
        return trackEventData;
    }

    public void setTrackEventData(JSONObject trackEventData) {
        this.trackEventData = trackEventData;
    }


    public void setTrackTime(long trackTime) {
        this.trackTime = trackTime;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public String getUuid() {
        return uuid;
    }

    public JSONObject getPredefinedData() {
        return predefinedData;
    }

    public int getFrom(){
        return from;
    }

    public JSONObject getUserSetProperties() {
        return userSetProperties;
    }

    public String getUserSetType() {
        return userSetType;
    }

    public String getCheckId() {
        return checkId;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public int getLogCount() {
        return logCount;
    }


    /**
     * Dumps every field, including the JSON payloads, for debugging.
     */
    @Override
    public String toString() {
        return "{" +
                "trackEventType=" + trackEventType +
                ", customEventName='" + customEventName + '\'' +
                ", trackTime=" + trackTime +
                ", elapsedRealtime=" + elapsedRealtime +
                ", duration=" + duration +
                ", uuid='" + uuid + '\'' +
                ", userSetType='" + userSetType + '\'' +
                ", deleteCount=" + deleteCount +
                ", logCount=" + logCount +
                ", from=" + from +
                ", sessionId='" + sessionId + '\'' +
                ", trackEventData=" + trackEventData +
                ", customData=" + customData +
                ", predefinedData=" + predefinedData +
                ", userSetProperties=" + userSetProperties +
                ", checkId='" + checkId + '\'' +
                '}';
    }


    /**
     * Returns the argument as a TrackEvent, or null when it is null or of another type. A wrong
     * type raises a ClassCastException, which is caught rather than thrown.
     */
    public static TrackEvent fromObject(Object object) {
        if (CommonUtils.isNull(object)) {
            return null;
        }

        try {
            TrackEvent trackEvent = (TrackEvent) object;
            return trackEvent;
        } catch (Exception ex) {
            return null;
        }
    }
}
