/*
 * Uploads tracked events to a report endpoint as one JSON-array POST, either directly or through a
 * local record-log store, depending on the task queue's cache mode. track builds a CachedEvent
 * and, when caching, stores it and batches it with pending ones. uploadRecords signs each record
 * via attachSessionInfo and buildQueryString, then sends the batch. The HTTP callback either
 * updates and drains the store or hands the batch to retryUpload, which resubmits on the shared
 * executor with a growing attempt count.
 */
package sdk.api.report;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.tracking.collation.SolarEngine;
import sdk.config.ApiConfig;
import app.track.event.TrackEvent;
import sdk.net.HttpRequest;
import sdk.net.HttpResponse;
import sdk.net.HttpSender;
import sdk.net.RequestCallback;
import sdk.net.ResponseBody2;
import app.track.store.CachedEvent;
import app.track.store.EventDbManager;
import sdk.core.util.CommonUtils;
import analytics.event.payload.NetworkUtils;
import analytics.event.payload.SignHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordLogReporter extends BaseReporter {

    /**
     * Runs every retry and every follow-up batch upload, with up to 100 threads that all share one
     * name. The first upload from track runs on the caller's thread instead.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(100, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SE_RECORD_LOG_REPORT");
        }
    });

    /**
     * Holder idiom: the JVM creates the single reporter when this class is first loaded, which
     * happens on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final RecordLogReporter instance = new RecordLogReporter();

        public static RecordLogReporter getInstance() {
            return instance;
        }
    }

    public static RecordLogReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Checked by track to pick 0 or 3 as the new record's initial state value.
     */
    public boolean hasNetwork() {
        return NetworkUtils.isNetworkConnected(SolarEngine.getInstance().getContext());
    }

    // Schedules another upload attempt; once the retry limit (default 2) is exceeded the records are marked as failed.
    public final void retryUpload(final List<CachedEvent> records, final int retryCount) {
        // With maxRetryCount unset (0), the limit is 2. An attempt with count 0 that fails gives
        // next=1 and is retried, then 1 gives next=2 and is retried, then 2 gives next=3 and
        // stops. That makes three attempts in all.
        int next = retryCount + 1;
        int maxRetryCount = SolarEngine.getInstance().getTaskQueue().maxRetryCount;
        if (next > (maxRetryCount <= 0 ? 2 : maxRetryCount)) {
            // In cache mode 0 nothing is stored, so the batch is simply dropped.
            if (SolarEngine.getInstance().getTaskQueue().cacheMode == 1) {
                EventDbManager.getInstance().updateRecordLogState(records, 3);
            }
            return;
        }
        // Resubmits the original records on the executor. attachSessionInfo then re-parses them
        // and sets "_si" again.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                uploadRecords(records, next);
            }
        });
    }

    /**
     * Deletes the uploaded records from the store. A null or empty list is a no-op.
     */
    public final void saveRecords(final List<CachedEvent> records) {
        if (CommonUtils.isNotNull(records) && records.size() > 0) {
            EventDbManager.getInstance().deleteRecordLogs(records);
        }
    }

    /**
     * Sets state 2 on the records in the store. The success path calls this just before they are
     * deleted.
     */
    public final void cacheRecords(final List<CachedEvent> records) {
        if (CommonUtils.isNotNull(records) && records.size() > 0) {
            EventDbManager.getInstance().updateRecordLogState(records, 2);
        }
    }

    public final void uploadRecords(final List<CachedEvent> records, final int retryCount) {
        // attachSessionInfo rewrites eventId on the same CachedEvent objects, so the callbacks
        // below, which use records, see the signed JSON too.
        List<CachedEvent> newRecords = attachSessionInfo(records);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < newRecords.size(); i++) {
            // A record whose eventId is not valid JSON is logged and left out of the body, but it
            // stays in records for any later state change or delete.
            try {
                jsonArray.put(new JSONObject(newRecords.get(i).eventId));
            } catch (JSONException e) {
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
        }
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", jsonArray.toString());
        // When no record parsed, nothing is sent and no retry is scheduled, so stored records keep
        // whatever state they had.
        if (jsonArray.length() <= 0) {
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "request body length must be > 0");
            return;
        }
        String url = ReportUrlProvider.getReportUrl();
        int timeoutSeconds = SolarEngine.getInstance().getTaskQueue().timeoutSeconds;
        HttpRequest request = HttpRequest.create();
        request.setUrl(url);
        // timeoutSeconds is converted to milliseconds, for example 15 becomes 15000. Zero or
        // negative values fall back to 60000.
        request.setTimeout(timeoutSeconds > 0 ? timeoutSeconds * 1000 : 60000);
        request.setPostBody(jsonArray.toString().replaceAll("\n", ""));
        HttpSender.getInstance().send(request, new RequestCallback() {
            @Override
            public void onSuccess(HttpRequest req, HttpResponse response) {
                // A null response or body, empty content, unparsable JSON or a missing "status"
                // key each counts as a failed attempt and goes through retryUpload.
                if (CommonUtils.isNull(response)) {
                    retryUpload(records, retryCount);
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "http response is null");
                    return;
                }
                try {
                    ResponseBody2 responseBody = response.getBody();
                    if (CommonUtils.isNull(responseBody)) {
                        retryUpload(records, retryCount);
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "response body is null");
                        return;
                    }
                    String bodyStr = responseBody.getContent();
                    if (CommonUtils.isEmpty(bodyStr)) {
                        retryUpload(records, retryCount);
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "body result is empty");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    // Only the presence of "status" is checked, not its value, so any body
                    // carrying that key is treated as success.
                    if (!jsonObject.has("status")) {
                        retryUpload(records, retryCount);
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "data object no status");
                        return;
                    }
                } catch (Exception e) {
                    retryUpload(records, retryCount);
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                    return;
                }
                try {
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "event report success!");
                    // In cache mode 1 the sent records are set to state 2 and then deleted.
                    // Records in state 100 are then fetched and uploaded as a new batch, so the
                    // store keeps draining while each upload succeeds.
                    if (SolarEngine.getInstance().getTaskQueue().cacheMode == 1) {
                        cacheRecords(records);
                        saveRecords(records);
                        final List<CachedEvent> list = EventDbManager.getInstance().findRecordLogsByState(100);
                        if (list.size() <= 0) {
                            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "db data is clear");
                            return;
                        }
                        // The follow-up batch starts from a retry count of 0, so it gets its own
                        // full set of attempts.
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                uploadRecords(list, 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }

            @Override
            public void onFailure(HttpRequest req, HttpResponse response) {
                // While the config is disabled, a transport failure is only logged and not
                // retried.
                if (!SolarEngine.getInstance().getConfig().isDisabled()) {
                    retryUpload(records, retryCount);
                }
                SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", HttpResponse.messageOf(response));
            }
        });
    }

    public void track(TrackEvent trackEvent) {
        if (CommonUtils.isNull(trackEvent)) {
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.RecordLogService", "trackEvent is null");
            return;
        }
        // Events tracked while disabled are dropped without being stored.
        if (SolarEngine.getInstance().getConfig().isDisabled()) {
            return;
        }
        try {
            CachedEvent cachedEvent;
            List<CachedEvent> uploadRecords = new ArrayList<>();
            // The third argument is 0 when a network connection is present and 3 otherwise. The
            // last argument is fixed at 101.
            cachedEvent = new CachedEvent(
                    trackEvent.getTrackEventData().toString(),
                    trackEvent.getUuid(),
                    hasNetwork() ? 0 : 3,
                    System.currentTimeMillis(),
                    trackEvent.getTrackTime(),
                    trackEvent.getTrackEventType().getEventName(),
                    101);
            // Cache mode 0 sends just this event and writes nothing to the store.
            if (SolarEngine.getInstance().getTaskQueue().cacheMode == 0) {
                uploadRecords.add(cachedEvent);
                uploadRecords(uploadRecords, 0);
            } else {
                // The new event is stored first, then the store is trimmed with 100. Up to 99
                // pending records are fetched to travel with it, all are marked state 1, and then
                // they are uploaded together.
                EventDbManager.getInstance().insertRecordLog(cachedEvent);
                EventDbManager.getInstance().trimRecordLogs(100);
                uploadRecords.add(cachedEvent);
                List<CachedEvent> list = EventDbManager.getInstance().findPendingRecordLogs(99, cachedEvent.eventData);
                if (list.size() > 0) {
                    uploadRecords.addAll(list);
                }
                if (uploadRecords.size() > 0) {
                    EventDbManager.getInstance().updateRecordLogState(uploadRecords, 1);
                    uploadRecords(uploadRecords, 0);
                }
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    // Adds the signed "_si" value to each record's properties; records that fail to parse are passed on unchanged.
    public final List<CachedEvent> attachSessionInfo(List<CachedEvent> records) {
        List<CachedEvent> newRecords = new ArrayList<>();
        for (CachedEvent event : records) {
            try {
                // eventId holds the event's JSON text here, not a bare identifier.
                JSONObject top = new JSONObject(event.eventId);
                String sign = buildQueryString(top);
                JSONObject p = top.optJSONObject("properties");
                if (CommonUtils.isNotEmpty(sign) && CommonUtils.isNotNull(p)) {
                    p.put("_si", sign);
                }
                event.eventId = top.toString();
                newRecords.add(event);
            } catch (JSONException e) {
                newRecords.add(event);
            }
        }
        return newRecords;
    }

    /**
     * Joins the event's fields in fixed key order into "key=value&" pairs, skipping empty strings,
     * and returns the signature of that text. For _distinct_id "d1", _event_name "e", _ts 1000 and
     * the others empty, the text is "_appkey=…&_distinct_id=d1&_event_name=e&_ts=1000&".
     */
    public static String buildQueryString(JSONObject data) {
        StringBuilder query = new StringBuilder();
        String appKey = ApiConfig.getProtocolVersion() == 1 ? "APP_KEY_PLACEHOLDER_1" : "APP_KEY_PLACEHOLDER_2";
        String eventName = data.optString("_event_name");
        String eventID = data.optString("_event_id");
        String distinctId = data.optString("_distinct_id");
        String sessionId = data.optString("_session_id");
        String visitorId = data.optString("_visitor_id");
        String accountId = data.optString("_account_id");
        long time = data.optLong("_ts");
        if (CommonUtils.isNotEmpty(accountId)) {
            query.append("_account_id=").append(accountId).append("&");
        }
        if (CommonUtils.isNotEmpty(appKey)) {
            query.append("_appkey=").append(appKey).append("&");
        }
        if (CommonUtils.isNotEmpty(distinctId)) {
            query.append("_distinct_id=").append(distinctId).append("&");
        }
        if (CommonUtils.isNotEmpty(eventID)) {
            query.append("_event_id=").append(eventID).append("&");
        }
        if (CommonUtils.isNotEmpty(eventName)) {
            query.append("_event_name=").append(eventName).append("&");
        }
        if (CommonUtils.isNotEmpty(sessionId)) {
            query.append("_session_id=").append(sessionId).append("&");
        }
        // _ts is always included and becomes 0 when missing. When _visitor_id is empty, the text
        // ends with a trailing "&".
        query.append("_ts=").append(time).append("&");
        if (CommonUtils.isNotEmpty(visitorId)) {
            query.append("_visitor_id=").append(visitorId);
        }
        // The result is SignHelper's signature of the query text, keyed with
        // SignHelper.getSecretKey(). attachSessionInfo stores it as "_si" only when it is
        // non-empty.
        return SignHelper.sign(new String(query), SignHelper.getSecretKey());
    }
}
