/*
 * Holds the SDK's process-wide state in one lazily created singleton and exposes it through
 * getters, several of which create a default object when their field is still null. A caller runs
 * preInit first, which stores a flag in PrefsStore. init then checks the context, that flag and
 * the app id, and reports a failure code through the callback. On success, init wires up the
 * logger, reporter, session objects and the two-stage DirectorThread. It also registers activity
 * lifecycle callbacks and opens the event database on the calling thread, then hands the rest of
 * the setup to a background thread.
 */
package app.tracking.collation;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.crash.CrashHandler;
import logger.SdkLogger;
import analytics.tracking.sdk.core.model.AppConfig;
import analytics.tracking.sdk.core.model.IdentityInfo;
import analytics.tracking.sdk.core.model.SessionInfo;
import analytics.tracking.sdk.core.model.TimeRecord;
import analytics.tracking.sdk.core.params.EventParamsSource;
import analytics.tracking.sdk.core.params.PropertyMap;
import app.track.reporter.ReporterHolder;
import app.track.store.EventDbManager;
import sdk.core.util.ApiUrls;
import sdk.core.util.CommonUtils;
import analytics.event.payload.DeviceInfo;
import analytics.event.payload.PrefsStore;
import sdk.remote.RemoteConfigInitializer;

public final class SolarEngine {
    /**
     * volatile so that a SessionInfo created by init or getThreadHolder on one thread is visible
     * to readers on others.
     */
    public volatile SessionInfo threadHolder;
    public Logger config;
    public boolean debugMode;

    public ResultCallback callback;
    public String appId;

    public Context appContext;
    public String advertiserId;
    /**
     * Starts true. Each failed init check sets it false on the singleton, and a successful init
     * sets it true again.
     */
    public boolean enabled = true;
    public TimeRecord dataCollector;
    public SessionTracker lifecycleCallbacks;
    public logger.Logger logger;
    public long initDuration;
    public boolean ready = false;
    public ApiUrls eventHub;

    public int logLevel;

    public AdOptions networkConfig;

    public EventParamsSource reportHelper;
    public ReporterHolder reporter;
    public AdViewHost sessionState;
    public Timer timer;
    public PrefsStore preferences;
    public AppConfig taskQueue;
    public RemoteConfigInitializer eventCounter;
    public String cachePath;
    public AdReportManager analytics;
    public DirectorThread featureFlags;
    public IdentityInfo requestSender;

    public SolarEngine() {

    }

    public static final class Holder {
        /**
         * The JVM initialises Holder only on first access, so the singleton is built lazily, and
         * class initialisation makes that creation happen once.
         */
        @SuppressLint("StaticFieldLeak")
        public static final SolarEngine INSTANCE = new SolarEngine();

        /**
         * 获取SolarEngine单例类
         * @return SolarEngine
         */
        public static SolarEngine getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取SolarEngine单例类
     * @return SolarEngine
     */
    public static SolarEngine getInstance() {
        return Holder.getInstance();
    }

    /**
     * 获取上下文
     */
    public Context getContext(){
        return appContext;
    }

    public AdViewHost getSessionState() {
        return sessionState;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public RemoteConfigInitializer getEventCounter() {
        return eventCounter;
    }

    public boolean isReady() {
        return ready;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * 错误回调并提示出错原因
     **/
    public final void notifyError(ResultCallback callback, int i) {
        if (CommonUtils.isNotNull(callback)) {
            callback.onResult(i);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public AdOptions getNetworkConfig() {
        return networkConfig;
    }

    public SessionInfo getThreadHolder() {
        if (CommonUtils.isNull(threadHolder)) {
            threadHolder = new SessionInfo();
        }
        return threadHolder;
    }

    public void setNetworkConfig(AdOptions networkConfig) {
        this.networkConfig = networkConfig;
    }

    public TimeRecord getDataCollector() {
        if (CommonUtils.isNull(dataCollector)) {
            dataCollector = new TimeRecord();
        }
        return dataCollector;
    }

    public AdReportManager getAnalytics() {
        return analytics;
    }

    public Logger getConfig() {
        return config;
    }

    public ReporterHolder getReporter() {
        return reporter;
    }

    public String getAppId() {
        return appId;
    }

    public void setInitDuration(long duration) {
        this.initDuration = duration;
    }

    public String getCachePath() {
        return cachePath;
    }

    public SessionTracker getLifecycleCallbacks() {
        // When no tracker is stored, this returns a fresh SessionTracker that is neither saved nor
        // registered. Callers before init therefore get a different object each time.
        return CommonUtils.isNotNull(lifecycleCallbacks) ? lifecycleCallbacks : new SessionTracker();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public long getInitDuration() {
        return initDuration;
    }

    public ApiUrls getEventHub() {
        return eventHub;
    }

    public DirectorThread getFeatureFlags() {
        return featureFlags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EventParamsSource getReportHelper() {
        return reportHelper;
    }

    public Timer getTimer() {
        return timer;
    }

    public AppConfig getTaskQueue() {
        if (CommonUtils.isNull(taskQueue)) {
            taskQueue = new AppConfig();
        }
        return taskQueue;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public logger.Logger getLogger() {
        if (CommonUtils.isNull(logger)) {
            // The lazily built logger uses whatever debugMode holds at that moment; init later
            // replaces it with one built from the config's flag.
            logger = new SdkLogger(debugMode);
        }
        return logger;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /** The step a game runs before init ("please preInit first"): it sets the flag that init checks. */
    public void preInit(Context context) {
        // Keeping the store instance lets init skip fetching it again. init reads back this flag
        // and refuses to proceed without it.
        preferences = PrefsStore.getInstance(context);
        PrefsStore.putBoolean("is_pre_init", true);
    }

    /**
     * 1.首先校验preInit
     * 2.校验相关参数问题
     *
     * @param context  上下文
     * @param appId    应用Id
     * @param callback 返回回调
     */
    public void init(Context context, String appId, String advertiserId, Logger config, ResultCallback callback) {
        // The start of the window measured into initDuration.
        long initStartTime = SystemClock.elapsedRealtime();
        // A null callback leaves any earlier stored callback in place, while error codes go only
        // to the argument passed in.
        if (CommonUtils.isNotNull(callback)) {
            this.callback = callback;
        }
        // Each failed check disables the engine and returns before any field of this instance is
        // assigned; the int passed on is the code the callback receives.
        if (CommonUtils.isNull(context)) {
            Log.e("SolarEngineSDK.Global", "context can not be null");
            SolarEngine.getInstance().enabled = false;
            notifyError(callback, 103);
            return;
        }
        if (CommonUtils.isNull(preferences)) {
            // Needed when preInit never ran on this instance, so that the flag read on the next
            // line has a store behind it.
            preferences = PrefsStore.getInstance(context);
        }
        // The default is false, so an app that skipped preInit fails with code 101.
        if (!PrefsStore.getBoolean("is_pre_init", false)) {
            Log.e("SolarEngineSDK.Global", "please preInit first !");
            SolarEngine.getInstance().enabled = false;
            notifyError(callback, 101);
            return;
        }
        // Only appId is checked here; advertiserId and config are assigned as given.
        if (CommonUtils.isEmpty(appId)) {
            Log.e("SolarEngineSDK.Global", "advertiserID appID userId or token can not be empty");
            SolarEngine.getInstance().enabled = false;
            notifyError(callback, 102);
            return;
        }
        this.appId = appId;
        this.config = config;
        // debugMode is set before the SdkLogger is built below, so that logger receives the
        // config's flag.
        this.debugMode = config.isDebugMode();
        config.prepare();
        this.appContext = context;
        this.advertiserId = advertiserId;
        this.eventCounter = new RemoteConfigInitializer();
        // Any non-Application context is swapped for its application context, so the singleton
        // does not keep an Activity.
        if (context instanceof Application) {
            this.appContext = context;
        } else {
            this.appContext = context.getApplicationContext();
        }
        File file = context.getFilesDir();
        // When the files directory is missing, cachePath keeps its previous value, which is null
        // on a first init.
        if (CommonUtils.isNotNull(file) && file.exists()) {
            cachePath = context.getFilesDir().getAbsolutePath() + "/solar_engine_cache";
        }
        CrashHandler.getInstance();
        this.logger = new SdkLogger(debugMode);
        new PropertyMap(config.getContext());
        this.eventHub = new ApiUrls();
        // This must precede the DirectorThread construction below, because its handler reads
        // getReporter().getReporter() in its constructor.
        this.reporter = config.getReporter();

        // Always replaced on each init. The four objects after it are kept if they already exist,
        // so a repeated init preserves them.
        this.threadHolder = new SessionInfo();
        if (CommonUtils.isNull(requestSender)) {
            this.requestSender = new IdentityInfo();
        }
        if (CommonUtils.isNull(dataCollector)) {
            this.dataCollector = new TimeRecord();
        }
        if (CommonUtils.isNull(sessionState)) {
            this.sessionState = new AdViewHost();
        }
        if (CommonUtils.isNull(taskQueue)) {
            this.taskQueue = new AppConfig();
        }
        this.featureFlags = new DirectorThread();

        new WeakReference<>(context);
        // This is set on the singleton, which is the same object as this one when init is reached
        // through getInstance.
        SolarEngine.getInstance().enabled = true;
        Application app = (Application) context.getApplicationContext();
        if (CommonUtils.isNotNull(app)) {
            // On a repeated init, the old tracker is unregistered first so the application does
            // not deliver lifecycle events to two trackers.
            if (CommonUtils.isNotNull(this.lifecycleCallbacks)) {
                app.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            }
            this.lifecycleCallbacks = new SessionTracker();
            app.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        // The database is opened on the calling thread, so its cost is counted in initDuration.
        EventDbManager.getInstance().init(context);
        long initEndTime = SystemClock.elapsedRealtime();
        // Example: a start at 1000 ms and an end at 1040 ms give 40. The background work below is
        // not included.
        setInitDuration(initEndTime - initStartTime);
        // A fresh single-thread executor runs initializeSdk off the caller's thread. shutdown lets
        // that one task finish, refuses further tasks and lets the thread end afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DataCollationManager.getInstance().initializeSdk();
            }
        });
        executor.shutdown();

        // Logged as soon as the task is submitted, so initializeSdk may still be running when this
        // appears.
        Log.e("SolarEngineSDK.Global", "solar engine SDK init success!");
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public IdentityInfo getRequestSender() {
        // Same lazy creation as the other defaulting getters, so callers get an IdentityInfo even
        // before init.
        if (CommonUtils.isNull(requestSender)) {
            requestSender = new IdentityInfo();
        }
        return requestSender;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public analytics.tracker.sdk.core.SessionHandler sessionHandler;
    public analytics.tracker.sdk.core.observer.SessionObserver sessionObserver;

    public analytics.tracker.sdk.core.SessionHandler getSessionHandler() {
        return sessionHandler;
    }

    public analytics.tracker.sdk.core.observer.SessionObserver getSessionObserver() {
        return sessionObserver;
    }
}
