package app.remote.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.hgj.base.IBase;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.concurrent.ConfigStore;
import app.database.ReportQueue;
import app.deviceinfo.DeviceInfo;
import app.util.AppLogger;
import app.util.MmkvStore;
import app.util.TimeSyncManager;

import org.json.JSONObject;

public class TrackerAgent {
    public Context context;
    public boolean initialized = false;
    public static TrackerAgent instance;
    public long foregroundStartTime = 0;

    public static TrackerAgent getInstance() {
        if (instance == null) {
            instance = new TrackerAgent();
        }
        return instance;
    }

    // @desc Replaces the stored remote config with the given map
    public void updateParams(Map<String, Object> params) {
        ConfigStore.getInstance().replaceRemoteConfig(params);
    }

    // @desc Stores the given value in MMKV
    public void saveUserKey(String key) {
        MmkvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 50), key);
    }

    // @desc Adds common parameters to the event map
    // @internal Internal — called from trackEvent
    // @note Increments two counters for each event.
    public void fillEventParams(String eventName, Map<String, Object> params) {
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 48), eventName);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 151), TimeSyncManager.getInstance().getCurrentDate().getTime());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 37), UUID.randomUUID().toString());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 24), ConfigStore.getInstance().increment(HexDecryptUtils.decrypt(new byte[]{}, 39), 1));
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 25), ConfigStore.getInstance().increment(HexDecryptUtils.decrypt(new byte[]{}, 1), 1));
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 118), TimeSyncManager.getInstance().synced ? 1 : 0);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 20), MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 216), ""));
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 115), TimeSyncManager.getInstance().getElapsedRealtime());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 216), Utils.getDeviceImei());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 19), Utils.getDeviceModelCode());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 18), Utils.getVersionName());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 114), Utils.getCachedChannel());
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 71), Utils.getEffectiveChannel());
        
        // Fold in remote-controllable dimension
        HashMap<String, Object> extras = ConfigStore.getInstance().remoteConfig;
        if (null != extras && extras.size() > 0) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 148), HexDecryptUtils.decrypt(new byte[]{}, 107) + extras);
            params.putAll(extras);
        }
    }

    // @desc Marks start time when the first IBase activity starts
    // @notes Only records the start time if none is recorded yet
    public void onActivityStarted(Activity activity) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 11), HexDecryptUtils.decrypt(new byte[]{}, 47) + activity.getLocalClassName());
        if (activity instanceof IBase && foregroundStartTime == 0) {
            foregroundStartTime = TimeSyncManager.getInstance().getCurrentDate().getTime();
        }
    }

    // @desc Reports the foreground duration when an IBase activity pauses
    // @notes Calculates duration, resets start time, reports it if duration > 0, then flushes the queue
    public void onActivityPaused(Activity activity) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 227), Base64DecryptUtils.decrypt(new byte[]{}, 100) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 13), HexDecryptUtils.decrypt(new byte[]{}, 136) + foregroundStartTime);
            synchronized (this) {
                if (foregroundStartTime > 0) {
                    int duration = (int) (TimeSyncManager.getInstance().getCurrentDate().getTime() - foregroundStartTime);
                    foregroundStartTime = 0;
                    if (duration > 0) {
                        ConfigManager.getInstance().reportEvent(duration);
                    }
                }
            }
            ReportQueue.getInstance().flush();
        }
    }

    // @desc Event dispatcher deciding routing strategy
    // @tag #router #dispatch #decision #threshold
    public synchronized void trackEvent(String eventName, Map<String, Object> params) {
        try {
            // DECISION 1 — Gate: check config and whitelist
            if (handleEvent(eventName, params)) {
                return;
            }
            eventName = trimValue(eventName);

            // DECISION 2 — Guard: ensure params map is valid
            if (null == params) {
                params = new HashMap<>();
            }
            fillEventParams(eventName, params);

            // DECISION 3 — Controller: if not ready, buffer the event
            if (!initialized) {
                ConfigStore.getInstance().addRecord(eventName, params);
                return;
            }

            ConfigManager.getInstance().dispatchMessage(eventName, params);

            // DECISION 4 — Routing: events reported directly are not saved to the database
            if (!dispatchPreset(eventName, params)) {
                ReportQueue.getInstance().saveEvent(eventName, new JSONObject(params).toString());
            }

            // DECISION 5 — Threshold: 30 events
            if (ReportQueue.getInstance().getPendingCount() >= 30) {
                ReportQueue.getInstance().flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 1), HexDecryptUtils.decrypt(new byte[]{}, 168) + e);
        }
    }

    public final boolean dispatchPreset(String event, Map<String, Object> p) {
        if (ConfigManager2.getInstance().isInTrustList(event)) {
            ReportQueue.getInstance().reportAsync(event, p);
            return true;
        }
        return false;
    }

    // @desc Gates tracking based on SDK config, logs if blocked
    // @internal Returns true if the event is intercepted or handled and should not be processed further.
    public boolean handleEvent(String eventName, Map<String, Object> params) {
        if (ConfigStore.getInstance().getVersion() == 0) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 195), Base64DecryptUtils.decrypt(new byte[]{}, 13));
            return true;
        }

        String storedValue = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 22), "");
        if (Base64DecryptUtils.decrypt(new byte[]{}, 71).equals(storedValue) && !ConfigManager2.getInstance().isInWhiteList(eventName)) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 119), eventName + Base64DecryptUtils.decrypt(new byte[]{}, 127) + storedValue + Base64DecryptUtils.decrypt(new byte[]{}, 87));
            return true;
        }

        int policy = ConfigManager2.getInstance().classify(eventName);
        if (policy != -1) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 136), Base64DecryptUtils.decrypt(new byte[]{}, 94) + eventName + HexDecryptUtils.decrypt(new byte[]{}, 233) + params);
            ConfigManager2.getInstance().countAndReport(policy, eventName, params);
            return true;
        }
        return false;
    }

    // @desc Stops the report timer
    public void resetState() {
        ReportTimer.getInstance().stop();
    }

    // @desc Passes the given value on to the config store
    public void setConfigValue(String value) {
        ConfigStore.getInstance().setValue(value);
    }

    // @desc Tracks error events with diagnostic payload
    // @notes Payload is built from the event ID, type and stack info
    // @tag #error #logging #diagnostics #reporting
    public void trackErrorEvent(int eventId, String errorType, String stackInfo) {
        HashMap<String, Object> p = ConfigManager.getInstance().buildParams(eventId, errorType, stackInfo);
        trackEvent(HexDecryptUtils.decrypt(new byte[]{}, 60), p);
    }

    // @desc Records the start time if none is recorded yet
    public void markStartTime() {
        TimeSyncManager.getInstance().getCurrentDate().getTime();
        if (foregroundStartTime == 0) {
            foregroundStartTime = TimeSyncManager.getInstance().getCurrentDate().getTime();
        }
    }

    public void saveFirstLaunchTime() {
        long currentTime = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 69), 0);
        if (currentTime == 0) {
            MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 97), TimeSyncManager.getInstance().getCurrentDate().getTime());
        }
    }

    public void init(Application application) {
        ConfigManager2.getInstance().loadConfig();
        ConfigStore.getInstance().loadRecords();
    }

    // @desc Returns one of two tags depending on whether a day has passed since the stored time
    // @tag #tag #daily #cache #mmkv
    public String getDailyTag() {
        long l = MmkvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 145), 0);
        boolean isFirst = TimeSyncManager.getInstance().getCurrentDate().getTime() - l >= 86400000L;
        if (isFirst) {
            return HexDecryptUtils.decrypt(new byte[]{}, 15);
        } else {
            return Base64DecryptUtils.decrypt(new byte[]{}, 179);
        }
    }

    public final String trimValue(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                str = str.trim();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return str;
    }

    // @desc Entry point; initializes all modules once
    // @notes Marks sync time, fetches config, syncs time, opens databases, starts the timer and uploads cached data
    // @tag #entry #init #bootstrap #entry-point
    public void initialize(final Context context) {
        if (this.initialized) {
            return;
        }
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 253), HexDecryptUtils.decrypt(new byte[]{}, 199));
        this.context = context;
        try {
            flush();
            ConfigStore.getInstance().setInt(HexDecryptUtils.decrypt(new byte[]{}, 91), 0);
            ConfigManager2.getInstance().fetchRemoteConfig();
            TimeSyncManager.getInstance().syncServerTime();
            ReportQueue.getInstance().initDatabases(context);
            DeviceInfo.getInstance().loadDeviceInfo();
            ConfigManager.getInstance().loadFromStorage();
            ReportTimer.getInstance().start();
            ConfigStore.getInstance().saveRemoteConfig();
            ConfigStore.getInstance().loadRemoteConfig();
            ReportQueue.getInstance().uploadCached();
            this.initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 205), HexDecryptUtils.decrypt(new byte[]{}, 118) + e);
        }
    }

    // @desc Forwards event for immediate upload
    // @internal Bypasses cache, reports asynchronously
    public void trackDirectEvent(String eventName, HashMap<String, Object> params) {
        ReportQueue.getInstance().reportAsync(eventName, params);
    }

    // @desc Public API for reporting an event with string parameters
    // @tag #event #track
    public void trackStringEvent(String name, HashMap<String, String> params) {
        ConfigStore.getInstance().reportEvent(name, params);
    }

    // @desc Records sync time in the config store
    public void flush() {
        ConfigStore.getInstance().markSyncTime();
    }

    // @desc Saves a key-value record and uploads cached data
    // @tag #record #public #api
    public void recordEvent(String key, HashMap<String, Object> count) {
        ReportQueue.getInstance().saveKeyValue(key, new JSONObject(count).toString());
        ReportQueue.getInstance().uploadCached();
    }
}
