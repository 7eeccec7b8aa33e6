package analytics.event.payload;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import app.tracking.collation.EventTracker;
import app.tracking.collation.SolarEngine;
import sdk.config.ApiConfig;
import app.track.store.CachedEvent;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import analytics.tracking.sdk.core.model.SessionInfo;
import sdk.core.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventPayloadBuilder {

    public static void addDeviceIds(JSONObject payload) {
        try {
            SessionInfo threadHolder = SolarEngine.getInstance().getThreadHolder();
            // The app key depends on the package type
            String appKey = ApiConfig.getProtocolVersion() == 1 ? "APP_KEY_PLACEHOLDER_1" : "APP_KEY_PLACEHOLDER_2";
            payload.put("_appkey", appKey);
            payload.put("_source_type", "sdk");
            payload.put("_account_id", SolarEngine.getInstance().getRequestSender().getAccountId());
            payload.put("_visitor_id", SolarEngine.getInstance().getRequestSender().getVisitorId().replace("\\u0001", ""));
            payload.put("_session_id", SolarEngine.getInstance().getAdvertiserId());
            payload.put("_uuid", SolarEngine.getInstance().getThreadHolder().getUuid());
            payload.put("_android_id", PrefsStore.getString("android_id"));
            String oaid = threadHolder.getOaid();
            if (CommonUtils.isNotEmpty(oaid)) {
                payload.put("_oaid", oaid);
            }
            try {
                HashMap<Object, Object> distinctIdMap = (HashMap) DeviceInfo.getDistinctIdMap();
                String distinctId = (String) distinctIdMap.get("distinctId");
                int distinctIdType = ((Integer) distinctIdMap.get("distinctIdType")).intValue();
                if (CommonUtils.isNotEmpty(distinctId)) {
                    payload.put("_distinct_id", distinctId.trim());
                    payload.put("_distinct_id_type", distinctIdType);
                }
            } catch (Exception ex) {
                SolarEngine.getInstance().getLogger().printThrowable(ex);
            }
            payload.put("_package_type", ApiConfig.getProtocolVersion());
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    public static void addCustomProperties(JSONObject payload, TrackEvent trackEvent) {
        JSONObject customProperties = new JSONObject();
        try {
            JSONObject customData = trackEvent.getCustomData();
            if (CommonUtils.isNotNull(customData)) {
                CommonUtils.mergeJsonObjects(customProperties, customData);
            }
            payload.put("custom_properties", customProperties);
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    public static void sendRecordLog(JSONObject recordLog) {
        if (CommonUtils.isNotNull(recordLog)) {
            EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD, "sesdk_recordLog", null, null, recordLog));
        }
    }

    public static void recordLog(int recordType, String recordMessage, TrackEvent trackEvent, String className, String functionName, int retry) {
        try {
            if (SolarEngine.getInstance().getTaskQueue().reportLevel == 0) {
                return;
            }
            String customEventName = CommonUtils.isNotNull(trackEvent) ? trackEvent.getCustomEventName() : "";
            String uuid = CommonUtils.isNotNull(trackEvent) ? trackEvent.getUuid() : "";
            long trackTime = CommonUtils.isNotNull(trackEvent) ? trackEvent.getTrackTime() : -1L;
            int logCount = CommonUtils.isNotNull(trackEvent) ? trackEvent.getLogCount() : -1;
            sendRecordLog(buildRecordLog(recordType, recordMessage, customEventName, uuid, trackTime, logCount, className, functionName, retry));
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    public static JSONObject copyJson(JSONObject source) {
        JSONObject copy = new JSONObject();
        try {
            if (CommonUtils.isNull(source)) {
                return null;
            }
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                copy.put(key, source.get(key));
            }
            return copy;
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
            return copy;
        }
    }

    public static void recordLogFromEvent(int recordType, String recordMessage, CachedEvent cachedEvent, String className, String functionName) {
        if (SolarEngine.getInstance().getTaskQueue().reportLevel == 0) {
            return;
        }
        sendRecordLog(buildRecordLog(recordType, recordMessage, cachedEvent.trackEventName, cachedEvent.eventData, cachedEvent.tms, getLogCount(cachedEvent), className, functionName, 0));
    }

    public static int getLogCount(CachedEvent cachedEvent) {
        int logCount = -1;
        try {
            JSONObject properties = new JSONObject(cachedEvent.eventId).optJSONObject("properties");
            if (!CommonUtils.isNotNull(properties)) {
                return -1;
            }
            logCount = properties.optInt("_log_count");
            return logCount;
        } catch (JSONException ignored) {
            return logCount;
        }
    }

    public static JSONObject buildRecordLog(int recordType, String recordMessage, String eventName, String eventId, long eventTime, int logCount, String className, String functionName, int retry) {
        JSONObject recordLog = new JSONObject();
        try {
            recordLog.put("user_appkey", SolarEngine.getInstance().getAppId());
            recordLog.put("record_type", recordType);
            recordLog.put("record_msg", recordMessage);
            recordLog.put("event_name", eventName);
            recordLog.put("event_id", eventId);
            recordLog.put("event_time", eventTime);
            recordLog.put("log_count", logCount);
            recordLog.put("class_name", className);
            recordLog.put("function_name", functionName);
            recordLog.put("install_insert", PrefsStore.getBoolean("install_insert", false));
            recordLog.put("install_send", PrefsStore.getBoolean("install_send", false));
            recordLog.put("install_state", PrefsStore.getInt("install_state", 0));
            recordLog.put("retry", retry);
        } catch (JSONException ignored) {
        }
        return recordLog;
    }

    public static JSONObject buildDeviceInfo(TrackEvent trackEvent) {
        Context context = SolarEngine.getInstance().getContext();
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("_language", DeviceInfo.getLanguage());
            deviceInfo.put("_locale", DeviceInfo.getLocale());
            deviceInfo.put("_time_zone", DeviceInfo.getTimeZone());
            deviceInfo.put("_log_count", trackEvent.getLogCount());
            deviceInfo.put("_manufacturer", PrefsStore.getString("manufacturer"));
            deviceInfo.put("_platform", 1);
            deviceInfo.put("_os_version", PrefsStore.getString("os_version"));
            deviceInfo.put("_screen_height", DeviceInfo.getScreenHeight(context));
            deviceInfo.put("_screen_width", DeviceInfo.getScreenWidth(context));
            deviceInfo.put("_density", DeviceInfo.getDensity(context));
            deviceInfo.put("_device_model", PrefsStore.getString("device_modle"));
            deviceInfo.put("_device_type", DeviceInfo.isTablet(context) ? 2 : 1);
            deviceInfo.put("_network_type", NetworkUtils.getConnectionType(context));
            deviceInfo.put("_app_version", DeviceInfo.getAppVersion(context));
            deviceInfo.put("_app_version_code", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            deviceInfo.put("_package_name", DeviceInfo.getPackageName(context));
            deviceInfo.put("_app_name", DeviceInfo.getAppName(context));
            deviceInfo.put("_lib", 1);
            deviceInfo.put("_lib_version", "1.2.8.1");
            deviceInfo.put("_is_first_time", PrefsStore.getBoolean(trackEvent.getCustomEventName(), true));
            deviceInfo.put("_is_first_day", PrefsStore.getBoolean("is_frist_day", true));
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return deviceInfo;
    }
}
