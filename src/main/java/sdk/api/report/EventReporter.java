/*
 * Sends cached events one at a time to a report endpoint on background threads. enqueue hands an
 * event to a fixed pool, whose task goes through dispatchReport and reportEvent to postDebugData.
 * postDebugData first calls addSendDuration, which parses the event's JSON text, adds a signature
 * from buildSignText under properties._si, stamps send_event_duration in custom_properties, and
 * writes the text back into the event. The result is wrapped in a one-element JSON array and
 * posted through HttpSender, whose callback only logs the outcome.
 */
package sdk.api.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import sdk.core.util.CommonUtils;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.SignHelper;
import app.tracking.collation.SolarEngine;
import app.track.store.CachedEvent;
import sdk.config.ApiConfig;
import sdk.net.HttpRequest;
import sdk.net.HttpResponse;
import sdk.net.HttpSender;
import sdk.net.RequestCallback;
import sdk.net.ResponseBody2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter extends BaseReporter {

    /**
     * Up to 100 reports run at once, and every thread gets the same name, so log thread names do
     * not tell them apart.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(100, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SE_DEBUG_MODEL_REPORT");
        }
    });

    /**
     * The JVM creates the shared instance when this holder class is first initialized, which
     * happens on the first call to getInstance.
     */
    public static final class InstanceHolder {
        public static final EventReporter instance = new EventReporter();

        public static EventReporter getInstance() {
            return instance;
        }
    }

    public EventReporter() {
    }

    public static EventReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The Future from submit is dropped, so the caller gets no result or exception back from the
     * report.
     */
    public void enqueue(final CachedEvent cachedEvent) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                dispatchReport(EventReporter.this, cachedEvent);
            }
        });
    }

    public final void reportEvent(CachedEvent cachedEvent) {
        if (CommonUtils.isNull(cachedEvent)) {
            return;
        }
        postDebugData(cachedEvent);
    }

    public final void postDebugData(CachedEvent cachedEvent) {
        // This returns null only for a null event; after a JSON error it returns the event with
        // its text unchanged.
        cachedEvent = addSendDuration(cachedEvent);
        if (CommonUtils.isNull(cachedEvent)) {
            return;
        }
        JSONArray content = new JSONArray();
        try {
            // If the text is not a JSON object, the exception is logged and the array stays empty,
            // which the length check below catches.
            content.put(new JSONObject(cachedEvent.eventId));
        } catch (JSONException exception) {
            SolarEngine.getInstance().getLogger().printThrowable(exception);
        }

        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "report debugModel data:" + content);

        if (content.length() <= 0) {
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "request body length must be > 0");
            return;
        }

        String url = ReportUrlProvider.getReportUrl();
        // requestTimeout is taken as seconds; for example 15 becomes 15000 ms, and 0 or a negative
        // value falls back to 60000 ms.
        int timeout = (int) SolarEngine.getInstance().getTaskQueue().requestTimeout; // 未配置时超时默认60s
        HttpRequest request = HttpRequest.create();
        request.setUrl(url);
        request.setTimeout(timeout > 0 ? timeout * 1000 : 60 * 1000);
        request.setPostBody(content.toString().replaceAll("\n", ""));

        HttpSender.getInstance().send(request, new RequestCallback() {

            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // Only an absent response or body, an empty body or a body without a "status" key
                // is logged as a problem; the status value itself is never checked.
                if (CommonUtils.isNull(response)) {
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "http response is null");
                    return;
                }
                try {
                    ResponseBody2 body = response.getBody();
                    if (CommonUtils.isNull(body)) {
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "response body is null");
                        return;
                    }
                    String result = body.getContent();
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "event report response : " + result);
                    if (CommonUtils.isEmpty(result)) {
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "body result is empty");
                        return;
                    }
                    JSONObject resp = new JSONObject(result);
                    if (!resp.has("status")) {
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "data object no status");
                        return;
                    }
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "event report success!");
                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                // Failures are only logged; the event is not retried or re-queued here.
                SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", HttpResponse.messageOf(response));
            }
        });
    }

    public static void dispatchReport(EventReporter reporter, CachedEvent cachedEvent) {
        reporter.reportEvent(cachedEvent);
    }

    /**
     * 添加签名字段和发送时长
     *
     * @param cachedEvent 缓存数据
     * @return 处理后的缓存数据
     */
    public final CachedEvent addSendDuration(CachedEvent cachedEvent) {
        if (CommonUtils.isNull(cachedEvent)) {
            return null;
        }
        try {
            // The event's eventId field holds the whole event as JSON text, not a bare id.
            JSONObject jsonObject = new JSONObject(cachedEvent.eventId);
            String signedText = buildSignText(jsonObject);
            // A missing _ts gives 0, so the duration becomes the current epoch millis; with _ts
            // 1000 and a clock of 4000 it is 3000.
            long createDuration = jsonObject.optLong("_ts");
            JSONObject properties = jsonObject.optJSONObject("properties");
            // The signature is added only when signing produced text and the event already has a
            // properties object; none is created.
            if (CommonUtils.isNotEmpty(signedText) && CommonUtils.isNotNull(properties)) {
                properties.put("_si", signedText);
            }

            // custom_properties is created when absent so the duration is always recorded.
            JSONObject custom_properties = jsonObject.optJSONObject("custom_properties");
            if (CommonUtils.isNotNull(custom_properties)) {
                custom_properties.put("send_event_duration", (System.currentTimeMillis() - createDuration));
            } else {
                JSONObject object = new JSONObject();
                object.put("send_event_duration", (System.currentTimeMillis() - createDuration));
                jsonObject.put("custom_properties", object);
            }
            // The passed event is changed in place and also returned.
            cachedEvent.eventId = jsonObject.toString();
        } catch (JSONException exception) {
            // The write-back above is skipped, so the event keeps its earlier text.
            SolarEngine.getInstance().getLogger().printThrowable(exception);
        }
        return cachedEvent;
    }


    /**
     * 拼接上报校验字段
     *
     * @param eventObject 上报事件
     */
    public final String buildSignText(JSONObject eventObject) {
        // Pairs are appended in alphabetical key order with & after each, and empty values are
        // skipped except _ts; for example appkey k, event name n and ts 5 give
        // "_appkey=k&_event_name=n&_ts=5&".
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            int eventType = eventObject.optInt("_event_type");
            String eventName = eventObject.optString("_event_name");
            String eventId = eventObject.optString("_event_id");
            String distinctId = eventObject.optString("_distinct_id");
            String sessionId = eventObject.optString("_session_id");
            String visitorId = eventObject.optString("_visitor_id");
            String accountId = eventObject.optString("_account_id");
            long timestamp = eventObject.optLong("_ts");
            if (CommonUtils.isNotEmpty(accountId)) {
                sb.append("_account_id").append("=").append(accountId).append("&");
            }
            String appKey;
            // optString returns "" for a missing name, so equals cannot fail on null here.
            if (eventType == -1 && eventName.equals("sdkRCRequestCost")) {
                if (ApiConfig.getProtocolVersion() == 1)
                    appKey = "YOUR_APP_KEY_1";
                else
                    appKey = "YOUR_APP_KEY_2";
            } else {
                appKey = eventObject.optString("_appkey");
            }
            //appKey
            if (CommonUtils.isNotEmpty(appKey)) {
                sb.append("_appkey").append("=").append(appKey).append("&");
            }
            if (CommonUtils.isNotEmpty(distinctId)) {
                sb.append("_distinct_id").append("=").append(distinctId).append("&");
            }
            if (CommonUtils.isNotEmpty(eventId)) {
                sb.append("_event_id").append("=").append(eventId).append("&");
            }
            // 事件名称
            if (CommonUtils.isNotEmpty(eventName)) {
                sb.append("_event_name").append("=").append(eventName).append("&");
            }

            if (CommonUtils.isNotEmpty(sessionId)) {
                sb.append("_session_id").append("=").append(sessionId).append("&");
            }
            // _ts is always included, as 0 when the field is missing.
            sb.append("_ts").append("=").append(timestamp).append("&");
            if (CommonUtils.isNotEmpty(visitorId)) {
                sb.append("_visitor_id").append("=").append(visitorId);
            }
        } catch (Exception e) {
            // A null builder makes the method return "", which addSendDuration treats as no
            // signature.
            sb = null;
            EventPayloadBuilder.recordLog(20005, e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", e.toString());
        }

        //拼接失败时不进行加签，返回空字符串
        if (CommonUtils.isNull(sb))
            return "";
        return SignHelper.sign(new String(sb), SignHelper.getSecretKey());
    }
}
