/*
 * Sends analytics events and stage-progress events, and runs background HTTP fetches. reportEvent,
 * reportPair and sendEvent all go through sendEventInternal, which copies the parameters, logs the
 * key and passes them to ReportClient.trackEvent. setLevel keeps shared static state in level and
 * startTime: level only rises, and startTime is set once on the first accepted call. fetchUrl
 * posts on the TaskExecutor and returns the response body, or an empty string, through a callback.
 */
package app.init;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.analytics.ReportClient;

import java.util.HashMap;
import java.util.Map;

import app.net.http.HttpResult;
import app.net.http.HttpService;
import app.task.TaskExecutor;
import app.util.AppLogger;
import app.util.MmkvStore;
import app.util.SessionTimer;

/**
 * Sends analytics events and stage events reported through {@link #setLevel(int)}.
 */
public final class LogReporter {

    /**
     * Cap for the reported elapsed time, in milliseconds.
     */
    private static final int MAX_TIME = 600000;
    /**
     * Starting at -1 lets the first setLevel call with 0 or higher pass the check in setLevel.
     */
    public static int level = -1;
    /**
     * Zero until the first accepted setLevel call, so getStartTime returns 0 before then.
     */
    public static long startTime;

    public static void reportEvent(String eventName) {
        // The event name is used both as the key and as its only parameter value.
        reportPair(eventName, eventName);
    }

    public static void reportPair(String key, String value) {
        ArrayMap<String, String> arrayAF = new ArrayMap<>(1);
        arrayAF.put(key, value);
        sendEvent(key, arrayAF);
    }

    public static long getStartTime() {
        return startTime;
    }

    public interface ResultCallback {
        void onResult(String response);
    }

    /**
     * The callback runs on the executor's thread, not on the caller's.
     */
    public static void fetchUrl(String url, ResultCallback callback) {
        String urlLogMsg = HexDecryptUtils.decrypt(new byte[]{ }, 149) + url;
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{ }, 150), urlLogMsg);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpService httpService = new HttpService();
                // Sends an empty body to the given URL.
                HttpResult result = httpService.postString(url, "");
                // Only code 200 counts as success; any other code, including other 2xx codes,
                // takes the empty-string branch.
                if (result.getCode() == 200) {
                    String responseLogMsg = HexDecryptUtils.decrypt(new byte[]{ }, 131) + result.getContent();
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{ }, 100), responseLogMsg);
                    if (callback != null) {
                        callback.onResult(result.getContent());
                    }
                } else {
                    // Callers get "" both on failure and when a 200 response has an empty body.
                    if (callback != null) {
                        callback.onResult("");
                    }
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{ }, 194),
                            Base64DecryptUtils.decrypt(new byte[]{ }, 9));
                }
            }
        });
    }
    public static void sendEventInternal(String key, Map<String, String> arrayAF, boolean flushImmediately) {
        // The parameters are copied into a new HashMap, so ReportClient never receives the
        // caller's map; a null map becomes an empty one.
        Map<String, String> arrayAP = new HashMap<>();
        if (arrayAF != null) {
            for (String item : arrayAF.keySet()) {
                arrayAP.put(item, arrayAF.get(item));
            }
        }
        String keyLog = HexDecryptUtils.decrypt(new byte[]{ }, 202) + key;
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{ }, 182), keyLog);
        ReportClient.trackEvent(key, arrayAP);
    }

    public static void sendEvent(String key, Map<String, String> arrayAF) {
        sendEventInternal(key, arrayAF, false);
    }

    /**
     * Reports the event of a stage once, only when the level rises. The elapsed time since the
     * first call is rounded down to 100 ms and capped at ten minutes.
     */
    public static void setLevel(int reportLevel) {
        // Repeated or lower levels are ignored, e.g. after setLevel(2) a call to setLevel(1) sends
        // nothing.
        if (reportLevel <= level) {
            return;
        }
        level = reportLevel;

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        String eventType = "";
        // Only levels 1 to 3 have events; other levels still raise level without sending, so
        // setLevel(5) blocks all later stage events.
        switch (level) {
            case 1:
                eventType = Base64DecryptUtils.decrypt(new byte[]{ }, 187);
                break;
            case 2:
                eventType = Base64DecryptUtils.decrypt(new byte[]{ }, 253);
                break;
            case 3:
                eventType = Base64DecryptUtils.decrypt(new byte[]{ }, 89);
                break;
            default:
                break;
        }

        if (eventType.length() > 0) {
            ArrayMap<String, String> arrayAP = new ArrayMap<>(1);
            String abi = Build.CPU_ABI;
            arrayAP.put(HexDecryptUtils.decrypt(new byte[]{ }, 192), abi);
            long runtime = System.currentTimeMillis() - startTime;
            // Example: 12345 ms becomes 12300, 700000 becomes 600000, and a negative value (clock
            // set back) becomes -1.
            runtime = runtime > MAX_TIME ? MAX_TIME : runtime < 0 ? -1 : runtime / 100 * 100;
            arrayAP.put(Base64DecryptUtils.decrypt(new byte[]{ }, 209), "" + runtime);

            // For this stage an extra event goes out before the stage event, with the same
            // parameters.
            if (eventType.equals(Base64DecryptUtils.decrypt(new byte[]{ }, 124))) {
                sendEvent(Base64DecryptUtils.decrypt(new byte[]{ }, 246), arrayAP);
            }
            sendEvent(eventType, arrayAP);
            // Reaching this stage can also trigger a one-time registration event.
            if (TextUtils.equals(eventType, Base64DecryptUtils.decrypt(new byte[]{ }, 244))) {
                int appRegister = MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{ }, 229), 0);
                // sent only once, guarded by a stored flag
                if (appRegister == 0) {
                    Map<String, String> arrayAPregister = new HashMap<>();
                    // Time measured by SessionTimer since first launch, not since startTime.
                    long timeSinceFirstLaunch = SessionTimer.getInstance().getMillisSinceFirstLaunch();
                    arrayAPregister.put(HexDecryptUtils.decrypt(new byte[]{ }, 36), "" + timeSinceFirstLaunch);
                    // The flag is written before the event is sent.
                    MmkvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{ }, 83), 1);
                    sendEvent(HexDecryptUtils.decrypt(new byte[]{ }, 220), arrayAPregister);
                }
            }
        }
    }
}
