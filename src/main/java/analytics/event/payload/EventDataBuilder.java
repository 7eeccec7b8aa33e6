/*
 * Assembles the JSON payload for a tracked event: buildEventData gathers device, app and channel
 * fields plus duration, experiment-group and first-time or first-day flags, while
 * addUserProperties, addCustomPropertiesWithLimits and putProperties attach nested
 * custom_properties or properties objects to an event JSON. Values come from the SolarEngine
 * singleton, PrefsStore and DeviceInfo, so the singleton's context and helpers must be ready
 * before building. The per-event-name first-time flag read here defaults to true and is cleared by
 * resetFirstTimeFlag. JSON errors are logged rather than thrown, so callers can receive partly
 * filled objects.
 */
package analytics.event.payload;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.tracking.collation.EventMetaProvider;
import app.tracking.collation.SolarEngine;
import analytics.tracker.sdk.core.SessionHandler;
import analytics.tracking.sdk.core.model.SessionInfo;
import analytics.tracking.sdk.core.model.EventType;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import analytics.tracker.sdk.core.observer.SessionObserver;
import sdk.core.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.track.event.TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;
import static app.track.event.TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL;
import static app.track.event.TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE;
import static app.track.event.TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT;
import static app.track.event.TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START;
import static app.track.event.TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT;
import static sdk.core.util.CommonUtils.isEmpty;
import static sdk.core.util.CommonUtils.isNotEmpty;
import static sdk.core.util.CommonUtils.isNotNull;
import static sdk.core.util.CommonUtils.isNull;
import static sdk.core.util.CommonUtils.mergeJsonObjects;

/**
 * 事件数据构造类.
 */
public final class EventDataBuilder {
    /**
     * Event types whose _is_first_day comes from the data collector's start and end window instead
     * of a stored flag; for the install type, _is_first_time also comes from whether a first
     * activation time is stored.
     */
    public static List<TrackEventType> firstTimeEventTypes = new ArrayList<TrackEventType>() {{
        add(TRACK_EVENT_TYPE_APPLICATION_START);
        add(TRACK_EVENT_TYPE_APPLICATION_INSTALL);
        add(TRACK_EVENT_TYPE_APPLICATION_PURCHASE);
        add(TRACK_EVENT_TYPE_APPLICATION_IMPRESSION);
    }};

    /**
     * Returns a new object of common fields; when a session handler exists, only the device and
     * app fields are filled and handle() is called, so the combination id, group lists, duration
     * and first-time fields are added only when no handler is registered.
     */
    public static JSONObject buildEventData(TrackEvent eventData) {
        Context context = SolarEngine.getInstance().getContext();
        JSONObject eventJsonData = new JSONObject();
        try {
            eventJsonData.put("_language", DeviceInfo.getLanguage());
            eventJsonData.put("_locale", DeviceInfo.getLocale());
            eventJsonData.put("_time_zone", DeviceInfo.getTimeZone());
            eventJsonData.put("_log_count", eventData.getLogCount());
            eventJsonData.put("_manufacturer", PrefsStore.getString("manufacturer"));
            eventJsonData.put("_platform", 1);
            eventJsonData.put("_os_version", PrefsStore.getString("os_version"));
            eventJsonData.put("_screen_height", DeviceInfo.getScreenHeight(context));
            eventJsonData.put("_screen_width", DeviceInfo.getScreenWidth(context));
            eventJsonData.put("_density", DeviceInfo.getDensity(context));
            eventJsonData.put("_device_model", PrefsStore.getString("device_modle"));
            // Tablets report 2, every other device 1.
            int deviceType = DeviceInfo.isTablet(context) ? 2 : 1;
            eventJsonData.put("_device_type", deviceType);
            eventJsonData.put("_network_type", NetworkUtils.getNetworkType(context));
            eventJsonData.put("_app_version", DeviceInfo.getAppVersionName(context));
            eventJsonData.put("_app_version_code", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            eventJsonData.put("_package_name", DeviceInfo.getPackageName(context));
            eventJsonData.put("_app_name", DeviceInfo.getAppName(context));
            String channel = SolarEngine.getInstance().getRequestSender().getChannel();
            // Uses the request sender's channel when it is set, otherwise falls back to a metadata
            // value read through DeviceInfo.getMetaData.
            eventJsonData.put("_channel",
                    isEmpty(channel) ? DeviceInfo.getMetaData(context, "UMENG_CHANNEL") : channel);
            eventJsonData.put("_lib", 1);
            eventJsonData.put("_lib_version", "1.2.8.1");

            SessionHandler session = SolarEngine.getInstance().getSessionHandler();
            if (isNotNull(session)) {
                session.handle();
            } else {
                String combinationId = PrefsStore.getStringOrDefault("combination_id", "");
                if (!isEmpty(combinationId)) {
                    eventJsonData.put("_combination_id", combinationId);
                }
                String groupIdList = PrefsStore.getStringOrDefault("group_id_list", "");
                if (!isEmpty(groupIdList)) {
                    // Stored group lists are JSON array text; if parseJsonArray returns null, the
                    // key is left out rather than sent empty.
                    JSONArray jsonArray = NetworkUtils2.parseJsonArray(groupIdList);
                    if (isNotNull(jsonArray)) {
                        eventJsonData.put("_group_id_list", jsonArray);
                    }
                }
                String experimentGroupIdList = PrefsStore.getStringOrDefault("experiments_group_id_list", "");
                if (!isEmpty(experimentGroupIdList)) {
                    JSONArray jsonArray = NetworkUtils2.parseJsonArray(experimentGroupIdList);
                    if (isNotNull(jsonArray)) {
                        eventJsonData.put("_experiment_group_id_list", jsonArray);
                    }
                }

                // 计时事件时长为当前时间与记录的开始时间之差，退出事件使用事件自带的时长
                TrackEventType eventType = eventData.getTrackEventType();
                if (eventType == TRACK_EVENT_TYPE_TIMER_EVENT) {
                    // The start time is stored under the custom event name and read with a default
                    // of 0, and it must be an elapsedRealtime value for the difference to mean
                    // anything; a stored 5000 with elapsedRealtime at 12000 gives a _duration of
                    // 7000 ms, while a missing start yields the whole time since boot.
                    long startTime = PreferenceStore.getInstance().getLong(eventData.getCustomEventName(), 0);
                    long stayTime = SystemClock.elapsedRealtime() - startTime;
                    eventJsonData.put("_duration", stayTime);

                } else if (eventType == TRACK_EVENT_TYPE_APPLICATION_QUIT) {
                    eventJsonData.put("_duration", eventData.getDuration());
                }

                // A first launch overrides the per-type logic below and marks both flags true.
                if (SolarEngine.getInstance().getThreadHolder().isFirstLaunch()) {
                    eventJsonData.put("_is_first_time", true);
                    eventJsonData.put("_is_first_day", true);
                } else {
                    // 不在 firstTimeEventTypes 中的事件直接读取本地首次标记
                    if (!firstTimeEventTypes.contains(eventType)) {
                        // Both flags default to true when nothing is stored, so an event name
                        // counts as first-time until resetFirstTimeFlag writes false under it.
                        eventJsonData.put("_is_first_time", PrefsStore.getBoolean(eventData.getCustomEventName(), true));
                        eventJsonData.put("_is_first_day", PrefsStore.getBoolean("is_frist_day", true));

                    } else {
                        //判断是否是第一次激活
                        String firstActivationTime = PrefsStore.getString("first_activation_time");
                        // Install is first-time only while no first_activation_time is stored; the
                        // other listed types use the per-name flag.
                        eventJsonData.put("_is_first_time",
                                eventType == TRACK_EVENT_TYPE_APPLICATION_INSTALL
                                        ? isEmpty(firstActivationTime)
                                        : PrefsStore.getBoolean(eventData.getCustomEventName(), true)
                        );

                        long firstDayStartTimeStamp = SolarEngine.getInstance().getDataCollector().getStartTime();
                        long firstDayEndTimeStamp = SolarEngine.getInstance().getDataCollector().getEndTime();
                        long eventTimeStamp = eventData.getTrackTime();
                        // Both bounds are inclusive: with a window of 1000 to 2000, an event
                        // tracked at 2000 is first-day and one at 2001 is not.
                        boolean isFirstDay = eventTimeStamp >= firstDayStartTimeStamp
                                && eventTimeStamp <= firstDayEndTimeStamp;
                        eventJsonData.put("_is_first_day", isFirstDay);
                    }
                }
                // Notified only on the no-handler path, after all its fields are filled.
                SessionObserver session2 = SolarEngine.getInstance().getSessionObserver();
                if (isNotNull(session2)) {
                    session2.onSessionEvent();
                }
            }
        } catch (JSONException e) {
            // Fields put before the failing put stay in the returned object.
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return eventJsonData;
    }

    /**
     * 添加自定义属性
     */
    public static void addUserProperties(JSONObject eventData, TrackEvent eventInfo) {
        // Builds custom_properties in layers: stored se_user_property values first, then
        // predefined properties for start, end or install events, then the event's custom data,
        // then the GAID and OAID limit states and the install timing metrics. Each put replaces an
        // earlier value under the same key; how custom data combines is decided by
        // mergeJsonObjects.
        JSONObject resultProperties = new JSONObject();
        try {
            String seUserProperty = PrefsStore.getStringOrDefault("se_user_property", "");
            // Malformed stored JSON throws here, the catch below logs it, and the event then gets
            // no custom_properties at all.
            JSONObject seUserPropertyJson = TextUtils.isEmpty(seUserProperty)
                    ? new JSONObject()
                    : new JSONObject(seUserProperty);
            Iterator<String> keys = seUserPropertyJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                resultProperties.put(key, seUserPropertyJson.get(key));
            }

            // 元属性添加（按事件类型序号选择对应的预置事件）
            switch (eventInfo.getTrackEventType().ordinal()) {
                case 3:
                    copyAllKeys(EventMetaProvider.getInstance().getPredefinedProperties(EventType.AppInstall),
                            resultProperties);
                     break;
                case 2:
                    copyAllKeys(EventMetaProvider.getInstance().getPredefinedProperties(EventType.AppEnd),
                            resultProperties);
                    break;
                case 1:
                    copyAllKeys(EventMetaProvider.getInstance().getPredefinedProperties(EventType.AppStart),
                            resultProperties);
                    break;
                default:
                    break;
            }

            JSONObject customProperties = eventInfo.getCustomData();
            if (isNotNull(customProperties)) {
                mergeJsonObjects(resultProperties, customProperties);
            }
            String gaidLimitState = SolarEngine.getInstance().getThreadHolder().getGaidLimitState();
            // Empty limit states are left out rather than sent as blank values.
            if (isNotEmpty(gaidLimitState)) {
                resultProperties.put("gaidLimitSolarEngineState", gaidLimitState);
            }

            String oaidLimitState = SolarEngine.getInstance().getThreadHolder().getOaidLimitState();
            if (isNotEmpty(oaidLimitState)) {
                resultProperties.put("oaidLimitSolarEngineState", oaidLimitState);
            }

            // 安装事件附带 OAID 获取耗时、重试次数以及 SDK 初始化时间
            if (eventInfo.getTrackEventType() == TRACK_EVENT_TYPE_APPLICATION_INSTALL) {
                resultProperties.put("get_oaid_duration", SolarEngine.getInstance().getThreadHolder().getOaidDuration());
                resultProperties.put("oaid_retry_times", SolarEngine.getInstance().getThreadHolder().getOaidRetryTimes());
                resultProperties.put("sdk_set_up_time", SolarEngine.getInstance().getInitDuration());

            }
            // Replaces any custom_properties already present on eventData.
            eventData.put("custom_properties", resultProperties);
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    /**
     * 将目标 JSONObject 中的所有键值 copy 到 result JSONObject
     */
    public static void copyAllKeys(JSONObject target, JSONObject result) {
        // A null source leaves result unchanged; keys already in result are overwritten, and an
        // exception partway through leaves a partial copy.
        if (isNull(target)) {
            return;
        }
        try {
            Iterator<String> itemProperty = target.keys();
            while (itemProperty.hasNext()) {
                String key = itemProperty.next();
                result.put(key, target.get(key));
            }
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    /**
     * 方法功能：
     * 合并两个 JSONObject 中的属性
     * 传入参数：
     * target 要合并的属性
     * result 合并之后的属性
     * checkLimit 为 true 时 result 中只保留允许的 key
     * 返回值：
     * 合并之后的属性，两者都为空时返回 null
     */
    public static JSONObject mergeProperties(JSONObject target, JSONObject result,
                                              boolean checkLimit) {
        // Target keys are copied first and result keys second, so result wins when keys clash, and
        // checkLimit filters only result's keys, never target's. For example, target {a:1,
        // _pay_amount:5} and result {_pay_amount:9, b:2} with checkLimit true give {a:1,
        // _pay_amount:9}.
        JSONObject mergeProperties = new JSONObject();
        try {
            // Null comes back only when both inputs are null; if just one is null, the method
            // returns a copy of the other.
            if (isNull(target) && isNull(result)) {
                return null;
            }
            if (!isNull(target)) {
                Iterator<String> keyIterator = target.keys();
                while (keyIterator.hasNext()) {
                    String nextKey = keyIterator.next();
                    mergeProperties.put(nextKey, target.get(nextKey));
                }
            }
            if (!isNull(result)) {
                Iterator<String> keyIterator = result.keys();
                while (keyIterator.hasNext()) {
                    String nextKey = keyIterator.next();
                    Object nextValue = result.get(nextKey);
                    if (checkLimit && !allowedPropertyKeys.contains(nextKey)) {
                        continue;
                    }
                    mergeProperties.put(nextKey, nextValue);
                }
            }
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return mergeProperties;
    }

    /**
     * 自定义属性添加
     */
    public static void addCustomPropertiesWithLimits(JSONObject resultJsonObject,
                                                     JSONObject customJsonObject) {
        // Top-level entries are copied rather than attaching customJsonObject itself; a null input
        // still yields custom_properties holding just the limit states, or an empty object.
        JSONObject resultCustomJsonObject = new JSONObject();
        try {
            if (isNotNull(customJsonObject)) {
                Iterator<String> itemProperty = customJsonObject.keys();
                while (itemProperty.hasNext()) {
                    String key = itemProperty.next();
                    resultCustomJsonObject.put(key, customJsonObject.get(key));
                }
            }
            // 手动设置Gaid 和 Oaid 的上报状态
            SessionInfo sessionInfo = SolarEngine.getInstance().getThreadHolder();
            String gaidLimitState = sessionInfo.getGaidLimitState();
            String oaidLimitState = sessionInfo.getOaidLimitState();
            if (isNotEmpty(gaidLimitState)) {
                resultCustomJsonObject.put("gaidLimitSolarEngineState", gaidLimitState);
            }
            if (isNotEmpty(oaidLimitState)) {
                resultCustomJsonObject.put("oaidLimitSolarEngineState", oaidLimitState);
            }
            resultJsonObject.put("custom_properties", resultCustomJsonObject);
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    /**
     * 将properties 添加到 eventData中
     */
    public static void putProperties(JSONObject eventData, JSONObject properties) {
        // properties must be non-null, because only JSONException is caught and a null argument
        // throws out of this method. The copy is stored under properties, replacing any earlier
        // value.
        JSONObject jsObjProperties = new JSONObject();
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                jsObjProperties.put(key, properties.get(key));
            }
            eventData.put("properties", jsObjProperties);
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    /**
     * 重置是否是第一次的标记
     */
    public static void resetFirstTimeFlag(TrackEvent eventInfo) {
        //判断是否是第一次
        if (PrefsStore.getBoolean(eventInfo.getCustomEventName(), true)) {
            // Writes only while the flag is still true, so calls after the first change nothing;
            // afterwards buildEventData reports _is_first_time false for event types that read
            // this per-name flag.
            PrefsStore.putBoolean(eventInfo.getCustomEventName(), false);
        }
    }

    // 限制模式下允许保留的属性 key
    public static final List<String> allowedPropertyKeys = new ArrayList<String>() {{
        // Consulted by mergeProperties when checkLimit is true; only these keys survive from its
        // result argument.
        add("_pay_amount");
        add("_currency_type");
    }};
}
