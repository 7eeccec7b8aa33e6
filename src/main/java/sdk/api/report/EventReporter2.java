/*
 * Uploads cached tracking events to a report endpoint and keeps their database rows and
 * install-tracking preferences in step with the outcome. sendEventsAsync hands work to a thread
 * pool. sendCachedEvents selects rows, marks them state 1 and passes them to sendReport, which
 * signs each event through signEvents and buildSignText and posts them as one JSON array. On an
 * accepted answer the rows are marked state 2 and deleted; on failure onFailed marks them state 3.
 * reportSingleEvent signs and posts one event without touching row state, and both paths update
 * the shared install_send and install_state preferences when an _appInstall event goes out or
 * fails.
 */
package sdk.api.report;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.tracking.collation.DataCollationManager;
import app.tracking.collation.SolarEngine;
import sdk.config.ApiConfig;
import sdk.net.HttpRequest;
import sdk.net.HttpResponse;
import sdk.net.HttpSender;
import sdk.net.RequestCallback;
import sdk.net.ResponseBody2;
import app.track.store.CachedEvent;
import app.track.store.EventDbManager;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.PrefsStore;
import analytics.event.payload.SignHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance; its monitor is the lock shared by sendCachedEvents and by the
 * signing step of reportSingleEvent.
 */
public final class EventReporter2 extends BaseReporter {

    /**
     * A fixed pool of up to 100 worker threads, all named SE_REPORT, fed by sendEventsAsync.
     * Threads are created as tasks arrive, and extra tasks wait in the pool's unbounded queue.
     * Each instance owns its own pool.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(100, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable, "SE_REPORT");
            return result;
        }
    });

    /**
     * The constructor is public, so callers can build instances beside the shared one. Such an
     * instance has its own pool and its own monitor, and its locking does not coordinate with the
     * shared instance.
     */
    public EventReporter2() {

    }

    public static EventReporter2 getInstance() {
        return EventReporter2.InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final EventReporter2 INSTANCE = new EventReporter2();

        public static EventReporter2 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * State 2 is set only after the server answer passes the checks in sendReport. A null or
     * empty list leaves the database untouched.
     */
    public final void markEventsUploaded(List<CachedEvent> events) {
        if (CommonUtils.isNotNull(events) && events.size() > 0) {
            EventDbManager.getInstance().updateTrackEventState(events, 2);
        }
    }

    /**
     * Parses the event's JSON, stores a signature under properties._si when both a signature and a
     * properties object exist, and stamps custom_properties.send_event_duration as now minus _ts,
     * creating custom_properties when it is absent. Example: _ts 1000 and a clock of 1500 give
     * 500; a missing _ts reads as 0, so the duration becomes the raw clock value. The same object
     * is mutated and returned, and it comes back unchanged if eventData is not valid JSON.
     */
    public final CachedEvent signEvent(CachedEvent event) {
        // Null in gives null out, which reportSingleEvent treats as nothing to send.
        if (CommonUtils.isNull(event)) return null;
        try {
            final JSONObject eventObject = new JSONObject(event.eventData);
            String sign = buildSignText(eventObject);
            long eventTimes = eventObject.optLong("_ts");
            JSONObject properties = eventObject.optJSONObject("properties");
            if (CommonUtils.isNotEmpty(sign)) {
                if (CommonUtils.isNotNull(properties)) {
                    properties.put("_si", sign);
                }
            }

            JSONObject customProperties = eventObject.optJSONObject("custom_properties");
            if (CommonUtils.isNotNull(customProperties)) {
                customProperties.put("send_event_duration", System.currentTimeMillis() - eventTimes);
            } else {
                customProperties = new JSONObject();
                customProperties.put("send_event_duration", System.currentTimeMillis() - eventTimes);
                eventObject.put("custom_properties", customProperties);
            }
            event.eventData = eventObject.toString();
        } catch (JSONException e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        return event;
    }

    /**
     * Takes the whole event object and reads its top-level fields, not the nested properties
     * object. Pairs are joined in alphabetical key order, empty values are skipped, and _ts is
     * always present (0 when missing). Example: appkey k, distinct d, event id e, name n, ts 1000
     * and visitor v give
     * _appkey=k&_distinct_id=d&_event_id=e&_event_name=n&_ts=1000&_visitor_id=v; with no visitor
     * the text ends in "_ts=1000&".
     */
    public final String buildSignText(JSONObject properties) {
        StringBuilder signBuilder = null;
        try {
            signBuilder = new StringBuilder();
            // optInt yields 0 when the field is missing, so only an explicit -1 can select the
            // fixed key below.
            int eventType = properties.optInt("_event_type");
            String eventName = properties.optString("_event_name");
            String eventId = properties.optString("_event_id");
            String distinctId = properties.optString("_distinct_id");
            String sessionId = properties.optString("_session_id");
            String visitorId = properties.optString("_visitor_id");
            String accountId = properties.optString("_account_id");
            long eventTimes = properties.optLong("_ts");

            if (CommonUtils.isNotEmpty(accountId)) {
                signBuilder.append("_account_id=");
                signBuilder.append(accountId);
                signBuilder.append("&");
            }
            String appKey;
            // Remote-config request cost events are signed with a fixed app key per protocol version
            if (eventType == -1 && eventName.equals("sdkRCRequestCost")) {
                if (ApiConfig.getProtocolVersion() == 1) {
                    appKey = "APP_KEY_PLACEHOLDER_1";
                } else {
                    appKey = "APP_KEY_PLACEHOLDER_2";
                }
            } else {
                // Every other event is signed with its own _appkey; an empty value leaves the pair
                // out entirely.
                appKey = properties.optString("_appkey");
            }
            if (CommonUtils.isNotEmpty(appKey)) {
                signBuilder.append("_appkey=");
                signBuilder.append(appKey);
                signBuilder.append("&");
            }
            if (CommonUtils.isNotEmpty(distinctId)) {
                signBuilder.append("_distinct_id=");
                signBuilder.append(distinctId);
                signBuilder.append("&");
            }
            if (CommonUtils.isNotEmpty(eventId)) {
                signBuilder.append("_event_id=");
                signBuilder.append(eventId);
                signBuilder.append("&");
            }
            if (CommonUtils.isNotEmpty(eventName)) {
                signBuilder.append("_event_name=");
                signBuilder.append(eventName);
                signBuilder.append("&");
            }
            if (CommonUtils.isNotEmpty(sessionId)) {
                signBuilder.append("_session_id=");
                signBuilder.append(sessionId);
                signBuilder.append("&");
            }
            // _ts is the only pair written unconditionally, so on the normal path the text is
            // never empty.
            signBuilder.append("_ts=");
            signBuilder.append(eventTimes);
            signBuilder.append("&");

            // The visitor pair is the only one written without a trailing separator.
            if (CommonUtils.isNotEmpty(visitorId)) {
                signBuilder.append("_visitor_id=");
                signBuilder.append(visitorId);
            }
        } catch (Exception e) {
            signBuilder = null;
            EventPayloadBuilder.recordLog(20005,
                    e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", e.toString());
        }
        if (CommonUtils.isNull(signBuilder)) {
            return "";
        } else {
            // Signing with SignHelper's secret key runs outside the try, so an exception from it
            // is not caught here.
            return SignHelper.sign(new String(signBuilder), SignHelper.getSecretKey());
        }
    }

    /**
     * Builds a three-field summary that signEvents logs for impressions: _event_id comes from the
     * top-level event, and the currency and eCPM come from properties. A missing _ad_ecpm reads as
     * NaN, which org.json's put rejects with a JSONException, so the result is null and no log is
     * written. A null sourceEvent also yields null.
     */
    public final JSONObject buildAdImpressionData(JSONObject sourceEvent, JSONObject properties) {
        JSONObject data = null;
        if (CommonUtils.isNotNull(sourceEvent)) {
            try {
                String eventId = sourceEvent.optString("_event_id");
                String currencyType = properties.optString("_currency_type");
                double adEcpm = properties.optDouble("_ad_ecpm");

                data = new JSONObject();
                data.put("_event_id", eventId);
                data.put("_currency_type", currencyType);
                data.put("_ad_ecpm", adEcpm);
            } catch (Exception e) {
                data = null;
            }
        }
        return data;
    }

    /**
     * Applies the same signing and duration stamping as signEvent to each event, plus an extra log
     * with buildAdImpressionData's summary for signed _appImp events. The output keeps the input
     * order and holds every input event, including ones whose eventData failed to parse; those are
     * added unmodified after logging.
     */
    public final List<CachedEvent> signEvents(List<CachedEvent> events) {
        List<CachedEvent> signEvents = new ArrayList<>();
        for (CachedEvent event : events) {
            try {
                final JSONObject eventObject = new JSONObject(event.eventData);
                String sign = buildSignText(eventObject);
                String eventName = eventObject.optString("_event_name");
                long eventTimes = eventObject.optLong("_ts");
                JSONObject properties = eventObject.optJSONObject("properties");
                if (CommonUtils.isNotEmpty(sign)) {
                    if (CommonUtils.isNotNull(properties)) {
                        properties.put("_si", sign);
                        // The impression summary is logged only when both a signature and a
                        // properties object exist.
                        if (CommonUtils.isNotEmpty(eventName) &&
                                eventName.equals("_appImp")) {
                            JSONObject data = buildAdImpressionData(eventObject, properties);
                            if (CommonUtils.isNotNull(data)) {
                                EventPayloadBuilder.recordLog(20025,
                                        data.toString(), null,
                                        "SolarEngineSDK.Api", "setSignText()", 0);
                            }
                        }
                    }
                }

                JSONObject customProperties = eventObject.optJSONObject("custom_properties");
                if (CommonUtils.isNotNull(customProperties)) {
                    customProperties.put("send_event_duration", System.currentTimeMillis() - eventTimes);
                } else {
                    customProperties = new JSONObject();
                    customProperties.put("send_event_duration", System.currentTimeMillis() - eventTimes);
                    eventObject.put("custom_properties", customProperties);
                }
                // Writing the string back is what carries _si and the duration into sendReport,
                // which re-parses eventData.
                event.eventData = eventObject.toString();

                signEvents.add(event);
            } catch (JSONException e) {
                EventPayloadBuilder.recordLog(20001,
                        e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
                signEvents.add(event);
            }
        }
        return signEvents;
    }

    /**
     * Sends one POST for the whole batch. Signed events whose data does not parse are left out of
     * the body, but the callbacks still act on the full events list passed in. An empty body stops
     * before any request or state change, so the rows keep the state the caller set.
     */
    public final void sendReport(final List<CachedEvent> events) {
        List<CachedEvent> signEvents = signEvents(events);
        JSONArray array = new JSONArray();
        for (int i = 0; i < signEvents.size(); i++) {
            try {
                if (CommonUtils.isNotNull(signEvents.get(i))) {
                    array.put(new JSONObject(signEvents.get(i).eventData));
                }
            } catch (JSONException e) {
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
        }
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "report data:" + array);
        if (array.length() <= 0) {
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                    "request body length must be > 0");
            return;
        }

        String reportUrl = ReportUrlProvider.getReportUrl();

        // uploadInterval is taken as seconds: 30 gives a 30000 ms timeout, while 0 or a negative
        // value falls back to 60000 ms.
        int timeoutSeconds = SolarEngine.getInstance().getTaskQueue().uploadInterval;
        HttpRequest request = HttpRequest.create();
        request.setUrl(reportUrl);
        request.setTimeout(timeoutSeconds > 0 ? timeoutSeconds * 1000 : 60000);
        // Any newline characters are stripped from the serialised array before it becomes the
        // body.
        request.setPostBody(array.toString().replaceAll("\n", ""));

        HttpSender.getInstance().send(request, new RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // Each rejection below records an install failure before calling onFailed.
                // onFailed calls sendInstallFailedRecord again, so an install event can be
                // logged twice for one failure.
                if (CommonUtils.isNull(response)) {
                    sendInstallFailedRecord(events, 20003,
                            "http response is null");
                    onFailed(events, "http response is null");
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                            "http response is null");
                    return;
                }
                try {
                    ResponseBody2 body = response.getBody();
                    if (CommonUtils.isNull(body)) {
                        sendInstallFailedRecord(events, 20007,
                                "response body is null");
                        onFailed(events, "response body is null");
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                                "response body is null");
                        return;
                    }
                    String responseText = body.getContent();
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                            "event report response : " + responseText);
                    if (CommonUtils.isEmpty(responseText)) {
                        sendInstallFailedRecord(events, 20007,
                                "body result is empty");
                        onFailed(events, "body result is empty");
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                                "body result is empty");
                        return;
                    }
                    // The answer counts as accepted once it parses as a JSON object holding a
                    // status key; the value of status is not inspected. Text that is not a JSON
                    // object throws and lands in the catch below.
                    JSONObject result = new JSONObject(responseText);
                    if (!result.has("status")) {
                        sendInstallFailedRecord(events, 20007,
                                "data object no status");
                        onFailed(events, "data object no status");
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                                "data object no status");
                        return;
                    }
                } catch (Exception e) {
                    // Parse errors and other exceptions in the checks take the failure path, so
                    // the rows end in state 3 through onFailed.
                    sendInstallFailedRecord(events, 20007,
                            e.toString());
                    EventPayloadBuilder.recordLog(20003,
                            e.toString(), null, "SolarEngineSDK.Api", "response body deal()", 0);
                    onFailed(events, e.toString());
                    return;
                }
                try {
                    for (CachedEvent event : events) {
                        if (CommonUtils.isNull(event)) {
                            continue;
                        }
                        // The flag is reread for each event, so once one _appInstall event sets
                        // it, later install events in the same batch skip this block.
                        boolean isInstallEventSend = PrefsStore.getBoolean("install_send", false);
                        if (event.trackEventName.equals("_appInstall") && !isInstallEventSend) {
                            PrefsStore.putBoolean("install_send", true);
                            PrefsStore.putInt("install_state", 202);
                            // Attribution is requested only when nothing is cached yet, and the
                            // request time is stored first.
                            String attr = PrefsStore.getString("attribution_cache", "");
                            if (CommonUtils.isEmpty(attr)) {
                                PrefsStore.putLong("first_request_attr_time", System.currentTimeMillis());
                                DataCollationManager.getInstance().checkAndGetAttribution();
                            }
                            EventPayloadBuilder.recordLogFromEvent(20006,
                                    "appinstall_send_success", event, "SolarEngineSDK.Api", "sendReport()");
                        }
                    }
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                            "event report success!");
                    // Rows are first marked state 2 and then deleted by onSuccess. If anything in
                    // this block throws, the catch logs it and leaves the rows in whatever state
                    // they reached, without calling onFailed.
                    markEventsUploaded(events);
                    EventReporter2.this.onSuccess(events);
                } catch (Exception e) {
                    sendInstallFailedRecord(events, 20007,
                            e.toString());
                    EventPayloadBuilder.recordLog(20005,
                            e.toString(), null, "SolarEngineSDK.Api", "response deal cause exception", 0);
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                // Transport failures go straight to onFailed with the message HttpResponse derives
                // from the response.
                onFailed(events, HttpResponse.messageOf(response));
                SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                        HttpResponse.messageOf(response));
            }
        });
    }

    /**
     * Failure handler for a batch: it records an install failure if one is pending, logs the
     * message and marks the rows state 3. Exceptions are only logged, so a database error leaves
     * the rows in their prior state.
     */
    public final void onFailed(List<CachedEvent> events, String message) {
        try {
            sendInstallFailedRecord(events, 20007, message);
            EventPayloadBuilder.recordLog(20003, message,
                    null,
                    "SolarEngineSDK.Api", "onFailed()", 0);
            EventDbManager.getInstance().updateTrackEventState(events, 3);
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    /**
     * Deletes the uploaded rows; a null or empty list is ignored, matching markEventsUploaded.
     */
    public final void onSuccess(List<CachedEvent> events) {
        if (CommonUtils.isNotNull(events) && events.size() > 0) {
            EventDbManager.getInstance().deleteTrackEvents(events);
        }
    }

    /**
     * Posts one event outside the cached-row flow: no row state is set or cleared, and failed or
     * rejected answers are only logged. Signing runs under this instance's monitor, the same one
     * sendCachedEvents holds while it signs a batch. The request itself is built and sent after
     * the lock is released.
     */
    public void reportSingleEvent(CachedEvent event) {
        if (CommonUtils.isNull(event)) {
            return;
        }

        final JSONArray array;
        synchronized (this) {
            CachedEvent signEvent = signEvent(event);
            if (CommonUtils.isNull(signEvent)) {
                return;
            }
            array = new JSONArray();
            try {
                // If the signed data does not parse, the array stays empty and the check below
                // returns without sending.
                array.put(new JSONObject(signEvent.eventData));
            } catch (JSONException e) {
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
        }
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api", "report data:" + array);
        if (array.length() <= 0) {
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                    "request body length must be > 0");
            return;
        }

        String reportUrl = ReportUrlProvider.getReportUrl();

        int timeoutSeconds = SolarEngine.getInstance().getTaskQueue().uploadInterval;
        HttpRequest request = HttpRequest.create();
        request.setUrl(reportUrl);
        // Same timeout rule as sendReport: uploadInterval seconds times 1000, or 60000 ms when it
        // is not positive.
        request.setTimeout(timeoutSeconds > 0 ? timeoutSeconds * 1000 : 60000);
        request.setPostBody(array.toString().replaceAll("\n", ""));

        HttpSender.getInstance().send(request, new RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // Unlike sendReport, each rejection here only logs and returns; no install failure
                // is recorded and no row changes.
                if (CommonUtils.isNull(response)) {
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                            "http response is null");
                    return;
                }
                try {
                    ResponseBody2 body = response.getBody();
                    if (CommonUtils.isNull(body)) {
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                                "response body is null");
                        return;
                    }
                    String responseText = body.getContent();
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                            "event report response : " + responseText);
                    if (CommonUtils.isEmpty(responseText)) {
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                                "body result is empty");
                        return;
                    }
                    JSONObject result = new JSONObject(responseText);
                    if (!result.has("status")) {
                        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                                "data object no status");
                        return;
                    }
                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                    return;
                }
                try {
                    boolean isInstallEventSend = PrefsStore.getBoolean("install_send", false);
                    // Install bookkeeping matches the batch path: the first accepted _appInstall
                    // sets install_send and install_state and may trigger attribution.
                    if (event.trackEventName.equals("_appInstall") && !isInstallEventSend) {
                        PrefsStore.putBoolean("install_send", true);
                        PrefsStore.putInt("install_state", 202);
                        String attr = PrefsStore.getString("attribution_cache", "");
                        if (CommonUtils.isEmpty(attr)) {
                            PrefsStore.putLong("first_request_attr_time", System.currentTimeMillis());
                            DataCollationManager.getInstance().checkAndGetAttribution();
                        }
                        EventPayloadBuilder.recordLogFromEvent(20006,
                                "appinstall_send_success", event, "SolarEngineSDK.Api", "sendReport()");
                    }
                    SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                            "event report success!");
                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Api",
                        HttpResponse.messageOf(response));
            }
        });
    }

    /**
     * Returns at once; a pooled thread later runs sendCachedEvents with the same flag, so several
     * calls can queue and each waits for the locks in turn.
     */
    public void sendEventsAsync(final boolean onlyInstall) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendCachedEvents(onlyInstall);
            }
        });
    }

    public final void sendCachedEvents(boolean onlyInstall) {
        // Selection, marking as state 1 and sending all happen under one lock, so concurrent
        // callers cannot pick up the same rows twice. The database manager's lock is taken first,
        // as insertEvent takes it before it reports a single event under this one.
        synchronized (EventDbManager.getInstance()) {
            synchronized (this) {
                // Rows are copied into a fresh list, so sendReport and its callbacks hold a list
                // separate from the one the database manager returned.
                List<CachedEvent> allEvents = new ArrayList<>();
                List<CachedEvent> events;
                // The install-only path skips the trim step and fetches through
                // findAppInstallEvents. The normal path trims the table and then fetches by state,
                // passing 100 to both calls.
                if (onlyInstall) {
                    events = EventDbManager.getInstance().findAppInstallEvents();
                } else {
                    EventDbManager.getInstance().trimTrackEvents(100);
                    events = EventDbManager.getInstance().findTrackEventsByState(100);
                }
                if (events.size() > 0) {
                    allEvents.addAll(events);
                }
                if (allEvents.size() > 0) {
                    // State 1 is set before the request, so these rows stay in state 1 if
                    // sendReport returns early on an empty body.
                    EventDbManager.getInstance().
                            updateTrackEventState(allEvents, 1);
                    sendReport(allEvents);
                }
            }
        }
    }

    /**
     * Records an install failure for each _appInstall event in the list, setting install_state to
     * 102 and logging with the given code and reason. It does nothing once install_send is true,
     * so a failure after an accepted install leaves the 202 state intact. A null or empty list is
     * ignored.
     */
    public final void sendInstallFailedRecord(List<CachedEvent> events, int errorCode, String reason) {
        if (CommonUtils.isNotNull(events) && events.size() > 0) {
            boolean isInstallEventSend = PrefsStore.getBoolean("install_send", false);
            if (isInstallEventSend) return;
            for (CachedEvent event : events) {
                if (event.trackEventName.equals("_appInstall")) {
                    PrefsStore.putBoolean("install_send", false);
                    PrefsStore.putInt("install_state", 102);
                    EventPayloadBuilder.recordLogFromEvent(errorCode,
                            reason, event, "SolarEngineSDK.Api", "sendInstallFailedRecord()");
                }
            }
        }
    }
}
