package analytics.event.payload;

import android.os.Build;

import java.util.HashMap;

import analytics.tracker.sdk.core.SdkManager;
import analytics.tracker.sdk.core.info.DeviceIdInfo;
import analytics.tracker.sdk.core.model.IEventData;
import app.track.event.TrackEventType;
import analytics.tracker.sdk.core.packaging.config.PackageConfig;

import org.json.JSONException;
import org.json.JSONObject;

import static sdk.core.util.CommonUtils.isNotEmpty;

public class EventDataComposer {

    public static void composeEventData2(JSONObject eventJsonData, IEventData eventData){
        try {
            DeviceIdInfo sessionInfo = SdkManager.getInstance().getDeviceIdInfo();
            int packageType = PackageConfig.getPackageType();
            // sdkRCRequestCost 与 _delete 事件使用内置的 appkey
            if (eventData.getEventType() == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT && eventData.getEventName().equals("sdkRCRequestCost")) {
                eventJsonData.put("_appkey", packageType == 1 ? "YOUR_APP_KEY_1" : "YOUR_APP_KEY_2");
            } else if (eventData.getEventType() == TrackEventType.TRACK_EVENT_TYPE_DELETE && eventData.getEventName().equals("_delete")) {
                eventJsonData.put("_appkey", packageType == 1 ? "YOUR_APP_KEY_1" : "YOUR_APP_KEY_2");
            } else {
                eventJsonData.put("_appkey", SdkManager.getInstance().getAppKey());
            }
            eventJsonData.put("_source_type", "sdk");
            // 提交数据时，拼接 account_id, visitor_id
            eventJsonData.put("_account_id", SdkManager.getInstance().getUserConfig().getAccountId());
            eventJsonData.put("_visitor_id", SdkManager.getInstance().getUserConfig().getVisitorId().replace("\\u0001", ""));
            eventJsonData.put("_session_id", SdkManager.getInstance().getSessionId());
            eventJsonData.put("_uuid", SdkManager.getInstance().getDeviceIdInfo().getUuid());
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
                ErrorLogRecorder.recordLog(20005, e.toString(), eventData, "TrackerKit.ComposeEventDataUtil", "composeEventData()", 0);
                SdkManager.getInstance().getLogger().logException(e);
            }
            eventJsonData.put("_build_id", String.valueOf(Build.ID));
            eventJsonData.put("_out", eventData.getEventTime());

            eventJsonData.put("_upt", DeviceInfo.getUpt());

            eventJsonData.put("_package_type", PackageConfig.getPackageType());

            // 首次事件检查 ID
            String checkId = eventData.getFirstEventCheckId();
            if (isNotEmpty(checkId)) {
                eventJsonData.put("_first_event_check_id", checkId);
            }
        } catch (JSONException e) {
            ErrorLogRecorder.recordLog(20001, e.toString(), eventData, "TrackerKit.ComposeEventDataUtil", "composeEventData()", 0);
            //记录日志
            SdkManager.getInstance().getLogger().logException(e);
        }
    }
}
