/*
 * Supplies a tagged device identifier and obtains server-issued ids through a polled HTTP request.
 * A single instance, created through the nested holder, owns one RequestParams that points back to
 * it for both the request body and the app id. It also owns the callback that parses the reply.
 * The poll task re-posts itself every second while a request counter stays within the
 * server-configured limit. It then resets the counter and, in debug mode, starts a request task.
 * The callback stores the returned id, notifies the registered listener and maps final failures to
 * negative result codes.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.apk.AntiFraudReporter;
import com.vivo.mobilead.antifraud.apk.AppContextHolder;
import com.vivo.mobilead.antifraud.apk.ConfigProvider;
import com.vivo.mobilead.antifraud.apk.IdStore;
import com.vivo.mobilead.antifraud.apk.ServerConfig;
import com.vivo.mobilead.antifraud.apk.SettingsStore;
import com.vivo.mobilead.antifraud.cellinfo.CellInfoHelper;
import com.vivo.mobilead.antifraud.http.HttpRequest;
import com.vivo.mobilead.antifraud.logging.FileUtil;
import com.vivo.mobilead.antifraud.logging.StringUtils;
import com.vivo.mobilead.antifraud.threads.HandlerManager;
import com.vivo.mobilead.antifraud.threads.ThreadTask;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DeviceIdProvider implements RequestParams.ParamsProvider, RequestParams.AppIdProvider {

    private static int resultCode = -4;

    private static final String NULL_VALUE = null;

    private static final int RESULT_NONE = -1;
    private static final int RESULT_ERROR_FAILED = -2;
    private static final int RESULT_ERROR_SERVER = -3;

    /**
     * Passes itself as both the params provider and the app-id provider, so each request reads
     * getParams and getAppId from this instance at send time. Field initializers run before this
     * body, so serverCallback is already built when it is handed over.
     */
    private DeviceIdProvider() {
        params = new RequestParams(this, this, true, 1, serverCallback, "");
    }

    /**
     * Counts the one-second re-posts of pollTask. It is reset to zero once the limit is passed or
     * the gate conditions fail.
     */
    private AtomicInteger requestCounter = new AtomicInteger(0);
    private RequestParams params;
    private ThreadTask pollTask = new ThreadTask(true, 1) {
        @Override
        public void run() {
            try {
                ServerConfig config = ConfigProvider.getInstance().getServerConfig();
                // Conditions short-circuit, so the counter is only incremented when a positive
                // limit exists and cell info is available. For example, with a limit of 3 the
                // first three runs raise the counter to 1, 2 and 3 and each re-posts after 1000
                // ms. The fourth run reaches 4, falls through and goes on to send.
                if (config != null && config.getMaxRequests() > 0
                        && !CellInfoHelper.isUnavailable()
                        && DeviceIdProvider.getRequestCounter(DeviceIdProvider.this).incrementAndGet() <= config.getMaxRequests()) {
                    HandlerManager.getInstance().postDelayed(this, 1, 1000L, false);
                    return;
                }
                // Reset so the next start of pollTask gets the full delay budget again.
                DeviceIdProvider.getRequestCounter(DeviceIdProvider.this).set(0);
                RequestParams requestParams = DeviceIdProvider.getRequestParams(DeviceIdProvider.this);
                boolean enabled = requestParams.enabled;
                // A request is only started when the debug option is set; otherwise the run ends
                // without a network call.
                if (VivoAntiFraud.option.isDebug()) {
                    new DeviceIdRequestTask(requestParams, enabled, requestParams.threadId, false, 0L, false).start();
                }
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * A code other than 1100 or an unparsable body goes to onError. A response flagged as a server
     * error goes straight to the listener. A body without an id also goes to onError.
     */
    private HttpRequest.Callback serverCallback = new HttpRequest.Callback<Object>(true, 2) {
        @Override
        public void onResponse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.getInt(Base64DecryptUtils.decrypt(new byte[]{},170));

                if (code != 1100) {
                    onError("", code);
                    return;
                }

                // Even with code 1100, a response flagged as a server error is reported as
                // RESULT_ERROR_SERVER, and nothing is stored.
                if (this.response.isServerError) {
                    VivoAntiFraud.getServerIdCallback().onError(RESULT_ERROR_SERVER);
                    return;
                }

                if (!parseServerResponse(jsonObject)) {
                    onError("", code);
                }
            } catch (Exception e) {
                // This -2 later falls into the default branch of the switch in onError, so the
                // listener sees -3.
                onError("", RESULT_ERROR_FAILED);
            }
        }

        @Override
        public boolean onError(String message, int errorCode) {
            // For error 1902 with retries left, the request body is replaced by a freshly read
            // device id before the superclass handles the error. For example, retryCount 0 and
            // maxRetries 3 give 1 < 3, so the body is swapped.
            if (errorCode == 1902
                    && ((this.response.retryCount + 1) < this.response.maxRetries)) {
                String deviceId2 = DeviceIdCache.getInstance().getDeviceId(VivoAntiFraud.option.isTestEnv() ? 1 : 0);
                this.response.body = deviceId2.getBytes();
            }
            // The superclass result decides whether this failure is final. Only then is the body
            // saved and the listener told.
            boolean isDefinitelyError = super.onError(message, errorCode);
            if (isDefinitelyError) {
                IdStore.Writer.getInstance().save(new String(this.response.body), this.response.tag);
                int resultCode;
                // Codes 0 and 1 map to -1, and codes 2 and 3 map to -2. Anything else, such as
                // 1902 or the -2 from onResponse, maps to -3.
                switch (errorCode) {
                    case 0:
                    case 1:
                        resultCode = RESULT_NONE;
                        break;
                    case 2:
                    case 3:
                        resultCode = RESULT_ERROR_FAILED;
                        break;
                    default:
                        resultCode = RESULT_ERROR_SERVER;
                }

                if (VivoAntiFraud.getServerIdCallback() != null) {
                    VivoAntiFraud.getServerIdCallback().onError(resultCode);
                }
            }
            return isDefinitelyError;
        }
    };

    /**
     * The JVM initializes INSTANCE on first access to this holder class, so the provider is built
     * once without explicit locking.
     */
    public static final class Holder {

        private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

        private Holder() {
        }

        public static DeviceIdProvider getInstance() {
            return INSTANCE;
        }

    }

    public static DeviceIdProvider getInstance() {
        return Holder.getInstance();
    }

    /**
     * Each call starts FetchTask on a new plain thread, so concurrent calls run independently.
     */
    public void fetchDeviceId(VivoAntiFraud.IDeviceIdCallback callback, boolean enabled) {
        new Thread(new FetchTask(this, enabled, callback)).start();
    }

    /**
     * Returns null when des is empty, and des unchanged when it already carries the marker prefix.
     * Otherwise it returns a prefix chosen from str and isLatin, followed by str and des.
     */
    public static String concatWithPrefix(String str, String des, boolean isLatin) {
        if (TextUtils.isEmpty(des)) {
            return NULL_VALUE;
        }
        // An empty str gets a fixed default, so the startsWith calls below never see null.
        if (TextUtils.isEmpty(str)) {
            str = Base64DecryptUtils.decrypt(new byte[]{},251);
        }

        if (des.startsWith(HexDecryptUtils.decrypt(new byte[]{},34))) {
            // Already carries the prefix; returned unchanged
            return des;
        }

        StringBuilder keyBuilder;
        // A str starting with this marker supplies its own prefix, so the builder starts empty.
        if (str.startsWith(Base64DecryptUtils.decrypt(new byte[]{},164))) {
            keyBuilder = new StringBuilder();
        } else {
            // When str equals des, str is replaced by a fixed value so the result does not carry
            // the same text twice.
            if (str.equals(des)) {
                str = Base64DecryptUtils.decrypt(new byte[]{},21);
            }
            if (isLatin) {
                keyBuilder = new StringBuilder(HexDecryptUtils.decrypt(new byte[]{},216));
            } else {
                keyBuilder = new StringBuilder(Base64DecryptUtils.decrypt(new byte[]{},206));
            }
        }
        return keyBuilder.append(str).append(des).toString();
    }

    /**
     * The pair is stored only when both fields are present and non-negative. The -1 default from
     * optInt marks a missing or non-numeric field.
     */
    private static void cacheIdsFromJson(JSONObject jsonObject) {
        int code = jsonObject.optInt(Base64DecryptUtils.decrypt(new byte[]{},159), -1);
        int pairPtr = jsonObject.optInt(HexDecryptUtils.decrypt(new byte[]{},174), -1);
        if (code >= 0 && pairPtr >= 0) {
            SettingsStore.Editor.getInstance().putPair(pairPtr, code);
        }
    }

    /**
     * Reads the nested data object, stores the optional pair, then saves the id and notifies the
     * listener. Returns false when the data object is missing or the id is empty. Returns true
     * otherwise, even if saving or notifying throws.
     */
    public boolean parseServerResponse(JSONObject jsonObject) {
        try {
            JSONObject responseDataJsonObject = jsonObject.getJSONObject(StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},35)));
            String serverDeviceId = responseDataJsonObject.optString(StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},63)));
            int code = responseDataJsonObject.optInt(HexDecryptUtils.decrypt(new byte[]{},240), -1);
            int pairPtr = responseDataJsonObject.optInt(Base64DecryptUtils.decrypt(new byte[]{},215), -1);
            if (code >= 0 && pairPtr >= 0) {
                SettingsStore.Editor.getInstance().putPair(pairPtr, code);
            }
            if (TextUtils.isEmpty(serverDeviceId)) {
                return false;
            }
            try {
                ServerIdStore.getInstance().saveValue(serverDeviceId);
                if (VivoAntiFraud.getServerIdCallback() != null) {
                    // The in-memory cache is filled here only when a listener is registered.
                    AppContextHolder.cachedId = serverDeviceId;
                    VivoAntiFraud.getServerIdCallback().onSuccess(HexDecryptUtils.decrypt(new byte[]{},227) + serverDeviceId);
                }
                // Runs after the id is saved and the listener is notified. Because it sits in the
                // inner try, a failure here still returns true.
                HandlerManager.releaseAll();
            } catch (Exception ignore) {
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries the in-memory cachedId, then the settings value (which is then cached), then the
     * stored value, then the cache's id for the current environment. Each source gets its own
     * fixed prefix. When none yields an id, an encoded error report is returned, so every
     * returning path gives a string. synchronized serializes callers of this method.
     */
    public synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(AppContextHolder.cachedId)) {
            return Base64DecryptUtils.decrypt(new byte[]{},117) + AppContextHolder.cachedId;
        }
        String settingsValue = ServerIdStore.getInstance().getSettingsValue();
        if (!TextUtils.isEmpty(settingsValue)) {
            AppContextHolder.cachedId = settingsValue;
            return Base64DecryptUtils.decrypt(new byte[]{},243) + AppContextHolder.cachedId;
        }
        String storedId = DeviceIdCache.getInstance().getStoredValue();
        if (!TextUtils.isEmpty(storedId)) {
            return HexDecryptUtils.decrypt(new byte[]{},207) + storedId;
        }
        // Without options the environment flag cannot be read, so an error report built from an
        // IllegalAccessException is returned.
        VivoAntiFraud.VivoOption option = VivoAntiFraud.option;
        if (option == null) {
            String message = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},54));
            try {
                return Base64DecryptUtils.decrypt(new byte[]{},35) +
                        FileUtil.encodeBytes(AntiFraudReporter.getInstance().buildErrorReport(new IllegalAccessException(message)).getBytes());
            } catch (Exception e) {
                // If building or encoding the report fails, the message and exception text are
                // Base64-encoded with the platform encoder.
                return Base64DecryptUtils.decrypt(new byte[]{},212) + Base64.encodeToString((message + Base64DecryptUtils.decrypt(new byte[]{},70) + e).getBytes(), Base64.DEFAULT);
            }
        }
        // Flag 1 selects the test environment and 0 the other; getParams adds bit 1 on top of
        // this.
        String deviceId = DeviceIdCache.getInstance().getDeviceId(option.isTestEnv() ? 1 : 0);
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                return Base64DecryptUtils.decrypt(new byte[]{},108) +
                        FileUtil.encodeBytes(deviceId.getBytes());
            } catch (Exception e) {
                // An encoding failure is itself reported; if that also fails, the exception text
                // is Base64-encoded.
                try {
                    return HexDecryptUtils.decrypt(new byte[]{},147) +
                            FileUtil.encodeBytes(AntiFraudReporter.getInstance().buildErrorReport(e).getBytes());
                } catch (Exception e1) {
                    return HexDecryptUtils.decrypt(new byte[]{},232) + Base64.encodeToString(e1.toString().getBytes(), Base64.DEFAULT);
                }
            }
        }
        // No source had an id, so a report of an IllegalStateException is returned in its place.
        try {
            return Base64DecryptUtils.decrypt(new byte[]{},242) +
                    FileUtil.encodeBytes(AntiFraudReporter.getInstance().buildErrorReport(new IllegalStateException()).getBytes());
        } catch (IOException e) {
            return Base64DecryptUtils.decrypt(new byte[]{},58) + Base64.encodeToString(e.toString().getBytes(), Base64.DEFAULT);
        }
    }

    /**
     * Starts the poll; each run then re-posts itself until the counter passes the limit.
     */
    public void startRequestTask() {
        this.pollTask.start();
    }

    @Override
    public String getParams() {
        ServerConfig config = ConfigProvider.getInstance().getServerConfig();
        // A missing config counts as enabled, so bit 1 is set by default.
        boolean cloud = config == null || config.isEnabled();
        // bit 0: test environment, bit 1: server config enabled or absent
        int flags = 0 | (VivoAntiFraud.option.isTestEnv() ? 1 : 0) | (cloud ? 2 : 0);

        // For example, the test environment with no config gives 1|2 = 3, and production with
        // config disabled gives 0.
        return DeviceIdCache.getInstance().getDeviceId(flags);
    }

    @Override
    public String getAppId() {
        return VivoAntiFraud.option.getAppId();
    }

    /**
     * Static accessors let the anonymous pollTask reach private state through an explicit
     * instance.
     */
    public static RequestParams getRequestParams(DeviceIdProvider deviceIdProvider) {
        return deviceIdProvider.params;
    }

    public static AtomicInteger getRequestCounter(DeviceIdProvider deviceIdProvider) {
        return deviceIdProvider.requestCounter;
    }

    /**
     * Holds what one request needs: the providers queried at send time, the values they last
     * returned, and the callback for the reply. DeviceIdRequestTask fills paramsData and appId
     * through the static setters before sending.
     */
    public static class RequestParams {

        private static String packageName = "com.vivo.mobilead.antifraud";
        private static String buildType = "release";
        private static String versionTag = "";
        private static int versionCode = -1;
        private static String versionName = "";
        private static boolean releaseMode;
        private static boolean pubMode;

        private String paramsData = null;
        private String appId = null;

        private ParamsProvider paramsProvider;
        private AppIdProvider appIdProvider = null;

        public boolean enabled;
        public int threadId;
        public HttpRequest.Callback<?> callback = null;
        private String tag;

        public RequestParams() {
        }

        public RequestParams(ParamsProvider paramsProvider, AppIdProvider appIdProvider, boolean z, int t, HttpRequest.Callback<?> callback2, String str) {

            this.paramsProvider = paramsProvider;
            this.appIdProvider = appIdProvider;
            this.enabled = true;
            this.threadId = 1;
            this.callback = callback2;
            this.tag = str;
        }

        public static ParamsProvider getParamsProvider(RequestParams params) {
            return params.paramsProvider;
        }

        /**
         * Returns the value it stored, so a caller can use the assignment inline.
         */
        public static String setParamsData(RequestParams params, String paramsData) {
            params.paramsData = paramsData;
            return paramsData;
        }

        /**
         * Like pollTask, this sends only when the debug option is set.
         */
        private void startTask(boolean enabled) {
            if (VivoAntiFraud.option.isDebug()) {
                new DeviceIdRequestTask(this, enabled, this.threadId, false, 0L, false).start();
            }
        }

        public static String getAppId(RequestParams params) {
            return params.appId;
        }

        public static String getParamsData(RequestParams params) {
            return params.paramsData;
        }

        public static AppIdProvider getAppIdProvider(RequestParams params) {
            return params.appIdProvider;
        }

        public static String setAppId(RequestParams params, String appId) {
            params.appId = appId;
            return appId;
        }

        /**
         * Starts a request task with this object's enabled flag.
         */
        public final void start() {
            startTask(this.enabled);
        }

        public interface AppIdProvider {
            String getAppId();
        }

        public interface ParamsProvider {
            String getParams();
        }

    }

}
