/*
 * Fetches the attribution result from the server, retrying until it gets a final answer or hits a
 * retry cap, then reports it to the configured callback. requestAttribution sends a signed POST.
 * The response handler either finishes (success or a final status) or calls startPolling, while
 * transport failures go through onFailure and startNetWorkPolling. Both retry paths schedule a
 * PollTask on the shared timer, which calls requestAttribution again, so pollCount, failCount and
 * requestCount carry over between rounds on one instance. Every terminal outcome cancels the
 * timer.
 */
package sdk.api.report;

import android.os.SystemClock;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.tracking.collation.EventCallback;
import app.tracking.collation.SolarEngine;
import sdk.net.HttpRequest;
import sdk.net.HttpResponse;
import sdk.net.HttpSender;
import sdk.net.RequestCallback;
import sdk.net.ResponseBody2;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.PrefsStore;
import app.tracking.collation.sdk.util.payload.ThreadUtils2;

import org.json.JSONObject;

public class AttributionFetcher extends BaseReporter {

    /**
     * Cap on response-driven retries, taken from the task queue setting; the constructor replaces
     * zero or a negative value with 15.
     */
    public int maxPolls;

    /** 请求成功后，需要主动轮询结果的次数 */
    public int pollCount = 0;
    /** 累计失败请求次数 */
    public int requestCount = 0;
    /**
     * Transport failures counted since the last reset; onFailure sets it back to 0 once it passes
     * 3.
     */
    public int failCount = 0;

    /**
     * Single timer shared by every retry; a java.util.Timer cannot schedule after cancel, so
     * cancelling ends the fetch.
     */
    public Timer timer;

    /**
     * Weak handle given to each PollTask.
     */
    public WeakReference<AttributionFetcher> selfRef;

    public AttributionFetcher() {
        this.maxPolls = SolarEngine.getInstance().getTaskQueue().attributionPollLimit;

        int polls = this.maxPolls;
        if (polls <= 0)
            polls = 0x0F;
        this.maxPolls = polls;

        timer = new Timer();
        selfRef = new WeakReference<>(this);
    }

    /**
     * 使用failCount来统计错误的次数，超过三次就开启轮询，每隔2秒轮询一次，上限为10次
     * */
    public void requestAttribution() {

        //初始化请求参数
        final EventCallback callback = SolarEngine.getInstance().getConfig().getAttributionCallback();
        // The pair carries the JSON body first and the signature second; a null body cancels the
        // timer and returns without notifying the callback.
        Pair<JSONObject,String> pair = ThreadUtils2.buildAttributionRequest();
        JSONObject body = pair.first;
        String signature = pair.second;
        if (CommonUtils.isNull(body)) {
            SolarEngine.getInstance().getLogger()
                    .debug("SolarEngineSDK.GetAttributionService", "request body is null");
            timer.cancel();
            return;
        }
        SolarEngine.getInstance().getLogger()
                .debug("SolarEngineSDK.GetAttributionService",
                        "body:" + body.toString());

        String url = ReportUrlProvider.getAttributionUrl();
        int readTimeout = SolarEngine.getInstance().getTaskQueue().requestTimeoutSeconds;
        // Start time for the latency that is logged in milliseconds on success.
        final long ts = SystemClock.elapsedRealtime();

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setUrl(url);
        httpRequest.setSignature(signature);
        // Timeout in milliseconds: a configured 30 seconds becomes 30000, and zero or a negative
        // value uses 60000.
        httpRequest.setTimeout((readTimeout > 0 ? (readTimeout * 1000) : (60 * 1000)));
        httpRequest.setPostBody(body.toString().replaceAll(
                "\n", ""));
        //发请求
        HttpSender.getInstance().send(httpRequest, new RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // Every missing or unusable part of the response falls through to startPolling, so
                // it counts toward maxPolls.
                if (CommonUtils.isNull(response)) {
                    SolarEngine.getInstance().getLogger()
                            .debug("SolarEngineSDK.GetAttributionService", "http response is null");
                    startPolling(callback);
                    return;
                }

                try {
                    ResponseBody2 resBody = response.getBody();
                    if (CommonUtils.isNull(resBody)) {
                        SolarEngine.getInstance().getLogger()
                                .debug("SolarEngineSDK.GetAttributionService", "response body is null");
                        startPolling(callback);
                        return;
                    }
                    String result = resBody.getContent();
                    if (CommonUtils.isEmpty(result)) {
                        SolarEngine.getInstance().getLogger()
                                .debug("SolarEngineSDK.GetAttributionService", "body result is empty");
                        startPolling(callback);
                        return;
                    }
                    SolarEngine.getInstance().getLogger()
                            .debug("SolarEngineSDK.GetAttributionService", "get attribution result------:" + result);

                    //解析结果
                    JSONObject bodyObj = new JSONObject(result);
                    if (!bodyObj.has("status")) {
                        SolarEngine.getInstance().getLogger()
                                .debug("SolarEngineSDK.GetAttributionService", "data object no status");
                        startPolling(callback);
                        return;
                    }
                    // The status is judged by its decimal text, so 201 is final by the check
                    // below, 500 or -1 leads to another poll, and only 0 can produce a success.
                    int erroCode = bodyObj.optInt("status");
                    String errorText = String.valueOf(erroCode);
                    // 以1或2开头的状态码视为最终失败，不再轮询
                    if (errorText.startsWith("1") || errorText.startsWith("2")) {
                        //轻量化埋点
                        if (CommonUtils.isNotNull(callback)) {
                            EventPayloadBuilder.recordLog(20009,
                                    "get attribution failed,errorCode:" + erroCode, null,
                                    "SolarEngineSDK.GetAttributionService", "startPolling()", 0);
                            // The callback gets the server status itself, unlike 1001 and 1002,
                            // which the retry caps raise locally.
                            callback.onError(erroCode);
                        }
                        timer.cancel();
                        return;
                    }
                    if (!bodyObj.has("data")) {
                        SolarEngine.getInstance().getLogger()
                                .debug("SolarEngineSDK.GetAttributionService", "data object no data");
                        startPolling(callback);
                        return;
                    }
                    JSONObject dataObj = bodyObj.optJSONObject("data");
                    if (CommonUtils.isNull(dataObj) || dataObj.length() <= 0) {
                        SolarEngine.getInstance().getLogger()
                                .debug("SolarEngineSDK.GetAttributionService", "data object is null");
                        startPolling(callback);
                        return;
                    }

                    // A status that is neither 0 nor final reaches startPolling even when data is
                    // present.
                    if (errorText.equals("0")) {
                        final JSONObject attriBuckets = buildUserData(dataObj);
                        // buildUserData returns an empty object when ua_data is absent, which
                        // still counts as success here; it returns null when ua_data lacks
                        // user_data, and that case polls again.
                        if (CommonUtils.isNotNull(attriBuckets)) {
                            final long ts2 = SystemClock.elapsedRealtime();
                            //轻量化埋点
                            EventPayloadBuilder.recordLog(20023, ts2 - ts + "", null,
                                    "SolarEngineSDK.GetAttributionService", "onSuccess", 0);

                            //保存归因信息
                            PrefsStore.putString("attribution_cache", attriBuckets.toString());

                            if (CommonUtils.isNotNull(callback)) {
                                callback.onSuccess(attriBuckets);
                            }
                            timer.cancel();
                            return;
                        }
                    }
                    startPolling(callback);
                }
                catch (Exception e) {
                    // Parsing errors, such as a body that is not JSON, also use up a poll attempt.
                    startPolling(callback);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                // The first three transport failures retry at once; the fourth resets the counter
                // and hands off to startNetWorkPolling with a 2-second delay. If every request
                // fails, 11 rounds of 4 failures (44 requests) end in error 1001.
                failCount += 1;
                if(failCount > 3) {
                    failCount = 0;
                    startNetWorkPolling(callback);
                }
                else {
                    requestAttribution();
                }
            }
        });
    }

    /**
     * 取ua_data中的user_data，并合并re_data中的user_data
     */
    public final JSONObject buildUserData(JSONObject dataObj) {
        // Starts from an empty object, so null input or missing ua_data yields {} instead of null.
        JSONObject attributionData = new JSONObject();
        if (CommonUtils.isNull(dataObj)) {
            return attributionData;
        }
        try {
            JSONObject chan = dataObj.optJSONObject("ua_data");
            if (CommonUtils.isNull(chan)) {
                return attributionData;
            }
            // From here the result is the parsed user_data object itself, so the re_data merge
            // below writes into the parsed response.
            attributionData = chan.optJSONObject("user_data");

            JSONObject reEngagementData = dataObj.optJSONObject("re_data");
            if (CommonUtils.isNotNull(attributionData) && CommonUtils.isNotNull(reEngagementData)
                    && reEngagementData.length() > 0) {
                JSONObject reUserData = reEngagementData.optJSONObject("user_data");
                if (CommonUtils.isNotNull(reUserData)) {
                    if (reUserData.length() > 0) {
                        // Re-engagement user data is nested under the re_data key only when it is
                        // non-empty; any exception is swallowed and the object built so far is
                        // returned.
                        attributionData.put("re_data", reUserData);
                    }
                }
            }
        }
        catch (Exception e) {
            // ignore
        }
        return attributionData;
    }

    public final void startPolling(final EventCallback callback) {

        // Nothing here resets pollCount, so the cap covers the whole fetch. With maxPolls 15,
        // calls 1 to 6 wait 2 s, calls 7 to 14 wait 10 s, and the 15th reports 1002 instead of
        // scheduling, about 92 s of waiting in all.
        pollCount++;
        if (pollCount >= maxPolls) {
            if (CommonUtils.isNotNull(callback)) {
                //轻量化埋点
                EventPayloadBuilder.recordLog(20009,
                        "get attribution failed,errorCode:1002", null,
                        "SolarEngineSDK.GetAttributionService", "startPolling()", maxPolls - 1);
                callback.onError(1002);
            }
            timer.cancel();
            return;
        }

        long delay = (pollCount >= 7 ? 10000L : 2000L);
        try {
            // Scheduling on a cancelled timer throws; the exception is logged and recorded, not
            // propagated.
            if (CommonUtils.isNotNull(timer)) {
                timer.schedule(new PollTask(selfRef), delay);
            }
        }
        catch (Exception e) {
            //轻量化埋点
            EventPayloadBuilder.recordLog(20005,
                    e.toString(), null,
                    "SolarEngineSDK.GetAttributionService","getAttribution()", 0);
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    public final void startNetWorkPolling(final EventCallback callback) {

        // Counts network rounds; the 11th call reports 1001 and cancels the timer.
        requestCount++;
        if (requestCount > 10) {
            if (CommonUtils.isNotNull(callback)) {
                //轻量化埋点
                EventPayloadBuilder.recordLog(20009,
                        "get attribution failed,errorCode:1001", null,
                        "SolarEngineSDK.GetAttributionService", "startNetWorkPolling()", requestCount - 1);
                callback.onError(1001);
            }
            timer.cancel();
            return;
        }

        if (CommonUtils.isNotNull(timer)) {
            timer.schedule(new PollTask(selfRef), 2000L);
        }
    }

    /**
     * 用弱引用处理计时器
     */
    public static class PollTask extends TimerTask {

        public WeakReference<AttributionFetcher> fetcherRef;
        public AttributionFetcher fetcher;

        public PollTask(WeakReference<AttributionFetcher> ref) {
            this.fetcherRef = ref;
            if (CommonUtils.isNotNull(ref)) {
                try {
                    this.fetcher = fetcherRef.get();
                }
                catch (Exception e) {
                    //ignore
                }
            }
        }

        @Override
        public void run() {
            // The fetcher was read from the weak reference when the task was built; if it was
            // already cleared then, run does nothing.
            if (CommonUtils.isNotNull(fetcher)) {
                fetcher.requestAttribution();
            }
        }
    }

}
