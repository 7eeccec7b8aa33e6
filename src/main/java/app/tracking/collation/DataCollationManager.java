/*
 * Runs the tracking startup sequence from initializeSdk, restoring state from preferences,
 * deciding cold versus warm launch, detecting the first day, tracking install and start events and
 * starting attribution work. Persistent keys shared across methods tie it together: checkFirstDay
 * seeds current_date and log_count, which getDailyLogCount later advances, and install_send gates
 * both the install timer and the attribution path in loadAttributionCache. Order matters:
 * checkSessionTimeout sets the ready flag that trackAppStart reads. Most slow work is handed to
 * single-thread executors that are shut down right after submit, so each runs its one task and
 * then lets its thread end.
 */
package app.tracking.collation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.core.util.InstallReferrerHelper;
import sdk.core.util.PreferenceStore;
import sdk.core.util.CommonUtils;
import analytics.event.payload.PrefsStore;
import sdk.core.util.SessionEndData;
import analytics.event.payload.ActivityTracker;
import analytics.event.payload.AdidCollector;
import analytics.event.payload.DeviceInfo;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.SystemInfoCollector;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.track.store.EventDbManager;
import sdk.api.report.AttributionFetcher;
import sdk.api.report.InstallAttributionRequester;
import sdk.remote.RemoteConfigInitializer;
import analytics.tracking.sdk.core.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataCollationManager {
    public DataCollationManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
     * does once and thread-safely on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final DataCollationManager INSTANCE = new DataCollationManager();

        public static DataCollationManager getInstance() {
            return INSTANCE;
        }
    }

    public static DataCollationManager getInstance() {
        return DataCollationManager.SingletonHolder.getInstance();
    }

    /**
     * Static forwarder, used from the anonymous Runnable in runStartupTasks to reach the outer
     * instance's method.
     */
    public static void triggerNetworkCallback(final DataCollationManager dataCollationManager) {
        dataCollationManager.registerNetworkCallback();
    }

    public static void triggerFlushReports(final DataCollationManager dataCollationManager) {
        dataCollationManager.flushReports();
    }

    /**
     * Reports error 1004 and stops only when a first request time is stored, the attribution
     * window has passed and a callback exists. Otherwise it schedules one attribution request 2
     * seconds later. Example: attributionDays 0 falls back to 15 days, 15 × 86,400,000 =
     * 1,296,000,000 ms.
     */
    public void checkAndGetAttribution() {
        final EventCallback eventCallback = SolarEngine.getInstance().getConfig().getEventCallback();
        long fristRequestAttrTime = PrefsStore.getLong("first_request_attr_time", 0);
        long l = System.currentTimeMillis();
        int attributionDays = SolarEngine.getInstance().getTaskQueue().attributionDays;
        if (fristRequestAttrTime > 0 && l - fristRequestAttrTime > (attributionDays>0?attributionDays:15) * 24L * 60L * 60L * 1000L
                && CommonUtils.isNotNull(eventCallback)) {
            EventPayloadBuilder.recordLog(20009, "get attribution failed,errorCode:" + 1004, null, "SolarEngineSDK.DataCollationManager", "checkAndGetAttribution()", 0);
            eventCallback.onError(1004);
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer is cancelled in finally after its single run, so its background
                    // thread does not linger.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                new AttributionFetcher().requestAttribution();
                            } finally {
                                timer.cancel();
                            }
                        }
                    }, 2000);
                } catch (Exception e) {
                    EventPayloadBuilder.recordLog(20005, e.toString(), null, "SolarEngineSDK.DataCollationManager", "getAttribution()", 0);
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }

            }
        });
        // shutdown lets the submitted task finish but accepts no more, so the executor's thread
        // ends afterwards.
        executor.shutdown();
    }

    /**
     * Runs only while install_send is false, so once the install is marked sent no new install
     * timer is created.
     */
    public final void startInstallTimer() {
        boolean send = PrefsStore.getBoolean("install_send", false);
        if (!send) {
            new AdRequest(new Timer());
        }
    }

    /**
     * The same Timer instance is passed to AdOptions and also stored on the engine singleton, so
     * both refer to one timer.
     */
    public final void scheduleAttributionTimer() {
        Timer timer = new Timer();
        AdOptions adOptions = new AdOptions(timer);
        SolarEngine.getInstance().setNetworkConfig(adOptions);
        SolarEngine.getInstance().setTimer(timer);
    }

    /**
     * Missing keys restore 0 for both bounds; saveFirstDayInterval is the writer of these keys.
     */
    public final void restoreFirstDayInterval() {
        long start = PrefsStore.getLong("first_day_start_time_interval", 0);
        long end = PrefsStore.getLong("first_day_end_time_interval", 0);
        SolarEngine.getInstance().getDataCollector().setStartTime(start);
        SolarEngine.getInstance().getDataCollector().setEndTime(end);
    }

    /**
     * Upload permission is recomputed from the event database on every start, so the database size
     * and count limits in isUploadAllowed decide whether the engine is enabled.
     */
    public final void initializeTracking() {
        collectDeviceInfo();
        boolean allow = isUploadAllowed();
        SolarEngine.getInstance().setEnabled(allow);
        restoreFirstDayInterval();
    }

    /**
     * Builds a 49-hour window around the hour containing timestamp: 24 hours before it to 25 hours
     * after. Example: 100,000,000 % 3,600,000 = 2,800,000, giving hourAligned 97,200,000, start
     * 10,800,000 and end 187,200,000.
     */
    public final void saveFirstDayInterval(long timestamp) {
        try {
            long hourAligned = timestamp - (timestamp % 3600_000);
            long startInterval = hourAligned - 24 * 3600_000;
            long endInterval = hourAligned + 25 * 3600_000;

            SolarEngine.getInstance().getDataCollector().setStartTime(startInterval);
            SolarEngine.getInstance().getDataCollector().setEndTime(endInterval);

            PrefsStore.putLong("first_day_start_time_interval", startInterval);
            PrefsStore.putLong("first_day_end_time_interval", endInterval);

        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }

    /**
     * Runs the event-state update on its own thread so the caller is not blocked by database
     * access.
     */
    public final void flushReports() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                EventDbManager.getInstance().updateAllTrackEventState(3);
            }
        });
        executor.shutdown();
    }

    /**
     * Registration runs off the calling thread; a missing context or system service skips it
     * quietly, and any exception is only logged.
     */
    public final void registerNetworkCallback() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context context = SolarEngine.getInstance().getContext();
                    if (CommonUtils.isNotNull(context)) {
                        ConnectivityManager networkCallback = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkRequest request = new NetworkRequest.Builder().build();
                        NetworkChangeListener changeListener = new NetworkChangeListener();
                        if (CommonUtils.isNotNull(networkCallback) && CommonUtils.isNotNull(request))
                            networkCallback.registerNetworkCallback(request, changeListener);
                    }
                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Remote config is initialized only when the initializer exists and reports ready; otherwise
     * nothing happens.
     */
    public final void flushPendingEvents() {
        RemoteConfigInitializer initializer = SolarEngine.getInstance().getEventCounter();

        if (CommonUtils.isNotNull(initializer) && initializer.isReady()) {
            initializer.initRemoteConfig();
        }
    }

    /**
     * A cached attribution JSON is handed straight to the callback. Without one, if install_send
     * is already true, attribution is requested at once. Otherwise it waits 3 seconds and requests
     * only if there is no stored install event and install_send is still false. Malformed cached
     * JSON is logged and the callback is not called.
     */
    public final void loadAttributionCache() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String data = PrefsStore.getString("attribution_cache", "");

                if (CommonUtils.isNotEmpty(data)) {
                    final EventCallback eventCallback = SolarEngine.getInstance().getConfig().getEventCallback();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (CommonUtils.isNotNull(eventCallback)) {
                            eventCallback.onSuccess(jsonObject);
                        }
                    } catch (JSONException e) {
                        SolarEngine.getInstance().getLogger().printThrowable(e);
                    }
                } else {
                    if (PrefsStore.getBoolean("install_send", false)) {
                        checkAndGetAttribution();
                        return;
                    }
                    try {
                        Thread.sleep(3000);
                        boolean flag = EventDbManager.getInstance().hasAppInstallEvent();
                        boolean send = PrefsStore.getBoolean("install_send", false);
                        if (!flag && !send) {
                            checkAndGetAttribution();
                        }
                    } catch (InterruptedException e) {
                        SolarEngine.getInstance().getLogger().printThrowable(e);
                    }
                }

            }
        });
        executor.shutdown();
    }

    public final void collectDeviceInfo() {
        SystemInfoCollector.collect(SolarEngine.getInstance().getContext());
    }

    /**
     * The outer task only starts flushReports and registerNetworkCallback, which each submit work
     * to their own executors.
     */
    public final void runStartupTasks() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                triggerFlushReports(DataCollationManager.this);
                triggerNetworkCallback(DataCollationManager.this);
            }
        });
        executor.shutdown();
    }

    /**
     * A stored id is restored with its type (-1 when the type is missing) and the result callback
     * gets 0; an empty id clears the distinct id and does not call the callback.
     */
    public final void restoreDistinctId() {
        ResultCallback resultCallback = SolarEngine.getInstance().getCallback();
        String cachedDistinctId = PrefsStore.getString("distinct_id");
        int cachedDistinctIdTyoe = PrefsStore.getInt("distinct_id_type", -1);
        if (!CommonUtils.isEmpty(cachedDistinctId)) {
            DeviceInfo.setDistinctId(cachedDistinctId, cachedDistinctIdTyoe);

            if (CommonUtils.isNotNull(resultCallback)) {
                resultCallback.onResult(0);
            }
        } else {
            DeviceInfo.clearDistinctId();
        }
    }

    /**
     * Uploads stop when the se_track_event database file reaches 32 MiB (33,554,432 bytes) or when
     * it holds 10,000 or more track events.
     */
    public final boolean isUploadAllowed() {
        final long sqlSizeLimitBytes = 32L * 1024L * 1024L;

        if (EventDbManager.getInstance().getDbFileSize("se_track_event") >= sqlSizeLimitBytes) {
            return false;
        }

        int trackEventRecordLimit = 10000;
        return EventDbManager.getInstance().getTrackEventCount() < trackEventRecordLimit;
    }

    /**
     * A first launch is recognized by the is_frist_day flag (default true) together with an empty
     * frist_day_start_time. Once a later launch sees a different calendar date, the flag becomes
     * false and neither branch runs again.
     */
    @SuppressLint("SimpleDateFormat")
    public final void checkFirstDay() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        boolean fisrtLogDay = PrefsStore.getBoolean("is_frist_day", true);
        String startTime = PrefsStore.getString("frist_day_start_time", "");
        //第一次冷启动
        if (fisrtLogDay && CommonUtils.isEmpty(startTime)) {
            PrefsStore.putBoolean("is_frist_day", true);
            long now = System.currentTimeMillis();
            saveFirstDayInterval(now);
            Date date = new Date(now);
            String nowDate = sdf.format(date);
            PrefsStore.putString("frist_day_start_time", nowDate);
            //第一次冷启动,存储当前日期到首日启动
            PrefsStore.putString("current_date", nowDate);
            // Seeds the daily counter read by getDailyLogCount, so the next counted event that day
            // returns 1.
            PrefsStore.putInt("log_count", 1);

            //UUID
            String uuid = UUID.randomUUID().toString();
            SolarEngine.getInstance().getThreadHolder().setUuid(uuid);
            PrefsStore.putString("UUID", uuid);

            //track APPLICATION INSTALL
            EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, "", null, null, null));
        }
        //非第一次冷启动
        if (fisrtLogDay && CommonUtils.isNotEmpty(startTime)) {
            String firstLogDay = PrefsStore.getString("frist_day_start_time", "");
            long now = System.currentTimeMillis();
            Date dt = new Date(now);
            String nowDate = sdf.format(dt);
            // Dates use the yyyy-MM-dd pattern in the default time zone, so the first day ends at
            // local midnight, not after 24 hours.
            if (!nowDate.equals(firstLogDay)) {
                PrefsStore.putBoolean("is_frist_day", false);
            }
        }
    }

    /**
     * Treats the launch as cold when the timeout since the stored exit time has passed, or when
     * elapsedRealtime is below the stored exit time, as it is after a reboot because that clock
     * counts from boot. Example: timeout 30 s, exit at 100,000 ms, now 120,000 ms gives a 20,000
     * ms gap, so it is warm and the previous session id is reused.
     */
    public final void checkSessionTimeout()
    {
        AppConfig appConfig = SolarEngine.getInstance().getTaskQueue();

        long timeout;
        if (CommonUtils.isNotNull(appConfig)) {
            timeout = appConfig.sessionTimeout * 1000L;
        } else {
            timeout =  30 * 1000L;
        }

        long now = SystemClock.elapsedRealtime();

        // The exit time is read from PreferenceStore, a different store from the PrefsStore used
        // elsewhere here.
        long exitTime = PreferenceStore.getInstance().getLong("exit_app_time", 0);
        boolean isColdLaunch = now < exitTime || now - exitTime > timeout;

        if (!isColdLaunch) {
            SolarEngine.getInstance().setAdvertiserId(SessionEndData.getSessionId());
        }

        SolarEngine.getInstance().setReady(isColdLaunch);
    }


    /**
     * The start event is tracked only on a cold launch, as decided by checkSessionTimeout; the
     * session start mark is set on every call.
     */
    public final void trackAppStart() {
        if (SolarEngine.getInstance().isReady()) {
            EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null, null));
            EventTracker.getInstance().pauseNetworkCollection();
        }
        SolarEngine.getInstance().getLifecycleCallbacks().markSessionStart();
    }

    public final void fetchAttribution() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                new InstallAttributionRequester().request();
            }
        });
        executor.shutdown();
    }

    /**
     * Returns this event's position among counted events today and sets the log level to that
     * number plus one. Example: stored count 3 on the same date writes 4 and returns 3; on a new
     * date it writes 2 and returns 1. With no stored date it returns the stored count and writes
     * nothing. Single-start and user-set events return 0 and change nothing. Synchronized so that
     * concurrent callers on the instance do not read the same count.
     */
    @SuppressLint("SimpleDateFormat")
    public synchronized int getDailyLogCount(TrackEventType eventType) {
        if (eventType != TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE && eventType != TrackEventType.TRACK_EVENT_TYPE_USER_SET) {
            long now = System.currentTimeMillis();
            Date nowDate = new Date(now);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowDateString = simpleDateFormat.format(nowDate);
            String logDate = PrefsStore.getString("current_date", "");
            int dailyCount = 1;
            int logCount = PrefsStore.getInt("log_count", 1);
            if (CommonUtils.isNotEmpty(logDate) && !nowDateString.equals(logDate)) {
                // new day: this event is the first one, the next one will be the second
                PrefsStore.putString("current_date", nowDateString);
                PrefsStore.putInt("log_count", 2);
            } else {
                if (CommonUtils.isNotEmpty(logDate) && nowDateString.equals(logDate)) {
                    PrefsStore.putInt("log_count", logCount + 1);
                }
                dailyCount = logCount;
            }
            SolarEngine.getInstance().setLogLevel(dailyCount + 1);
            return dailyCount;
        } else {
            return 0;
        }

    }

    /**
     * checkSessionTimeout has to run before trackAppStart, which reads the ready flag it sets.
     */
    public void initializeSdk() {
        ActivityTracker.register();

        fetchAttribution();

        // 检查 Session 是否已超时
        checkSessionTimeout();

        InstallReferrerHelper.requestInstallReferrer(SolarEngine.getInstance().getContext());

        AdidCollector.collectAdid(SolarEngine.getInstance().getContext());

        // 从本地持久化中恢复 distinct_id
        restoreDistinctId();

        // Runs after the distinct id is restored. On a first launch, checkFirstDay then
        // overwrites the first-day interval restored here.
        initializeTracking();

        flushPendingEvents(); 

        // 检查是否为首次启动（首日检测）
        checkFirstDay();

        // Comes after checkFirstDay, so on a first launch the install event is tracked before the
        // start event.
        trackAppStart();

        // Runs after checkFirstDay has tracked any install event, and before loadAttributionCache
        // reads install_send.
        startInstallTimer();

        runStartupTasks();

        scheduleAttributionTimer();

        loadAttributionCache();
    }
}
