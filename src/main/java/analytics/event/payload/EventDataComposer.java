package analytics.event.payload;

import android.os.Build;

import java.util.HashMap;

import app.tracking.collation.SolarEngine;
import analytics.tracking.sdk.core.model.SessionInfo;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import sdk.config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import static sdk.core.util.CommonUtils.isNotEmpty;

public class EventDataComposer {

    public static void composeEventData(JSONObject eventJsonData, TrackEvent eventData){
        try {
            SessionInfo sessionInfo = SolarEngine.getInstance().getThreadHolder();
            int packageType = ApiConfig.getProtocolVersion();
            // sdkRCRequestCost 与 _delete 事件使用内置的 appkey
            if (eventData.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT && eventData.getCustomEventName().equals("sdkRCRequestCost")) {
                eventJsonData.put("_appkey", packageType == 1 ? "YOUR_APP_KEY_1" : "YOUR_APP_KEY_2");
            } else if (eventData.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_DELETE && eventData.getCustomEventName().equals("_delete")) {
                eventJsonData.put("_appkey", packageType == 1 ? "YOUR_APP_KEY_1" : "YOUR_APP_KEY_2");
            } else {
                eventJsonData.put("_appkey", SolarEngine.getInstance().getAppId());
            }
            eventJsonData.put("_source_type", "sdk");
            // 提交数据时，拼接 account_id, visitor_id
            eventJsonData.put("_account_id", SolarEngine.getInstance().getRequestSender().getAccountId());
            eventJsonData.put("_visitor_id", SolarEngine.getInstance().getRequestSender().getVisitorId().replace("\\u0001", ""));
            eventJsonData.put("_session_id", SolarEngine.getInstance().getAdvertiserId());
            eventJsonData.put("_uuid", SolarEngine.getInstance().getThreadHolder().getUuid());
            String adid = PrefsStore.getStringOrDefault("adid", "");
            if (isNotEmpty(adid)) {
                eventJsonData.put("_gaid", adid);
            }
            String androidId = PrefsStore.getString("android_id");
            if (isNotEmpty(androidId)) {
                eventJsonData.put("_android_id", androidId);
            }
            String imei = sessionInfo.getImei();
            if (isNotEmpty(imei)) {
                eventJsonData.put("_imei", imei);
            }
            String imei2 = sessionInfo.getImei2();
            if (isNotEmpty(imei2)) {
                eventJsonData.put("_imei2", imei2);
            }
            String oaid = sessionInfo.getOaid();
            if (isNotEmpty(oaid)) {
                eventJsonData.put("_oaid", oaid);
            }
            eventJsonData.put("_ua", PrefsStore.getString("ua"));

            try {
                HashMap<Object, Object> stringObjectHashMap = (HashMap) DeviceInfo.getDistinctIdMap();
                String distinctId = (String) stringObjectHashMap.get("distinctId");
                int distinctIdType = ((Integer) stringObjectHashMap.get("distinctIdType")).intValue();
                if (isNotEmpty(distinctId)) {
                    eventJsonData.put("_distinct_id", distinctId.trim());
                    eventJsonData.put("_distinct_id_type" , distinctIdType);
                }
            } catch (Exception e) {
                EventPayloadBuilder.recordLog(20005, e.toString(), eventData, "TrackerKit.ComposeEventDataUtil", "composeEventData()", 0);
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
            eventJsonData.put("_build_id", String.valueOf(Build.ID));
            eventJsonData.put("_out", eventData.getTrackTime());

            eventJsonData.put("_upt", DeviceInfo.getUpt());

            eventJsonData.put("_package_type", ApiConfig.getProtocolVersion());

            // 首次事件检查 ID
            String checkId = eventData.getCheckId();
            if (isNotEmpty(checkId)) {
                eventJsonData.put("_first_event_check_id", checkId);
            }
        } catch (JSONException e) {
            EventPayloadBuilder.recordLog(20001, e.toString(), eventData, "TrackerKit.ComposeEventDataUtil", "composeEventData()", 0);
            //记录日志
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }
}
