/*
 * Shared base for the SDK client. initSdk parses the init map into configInfo and checks that it
 * runs on the main thread with a non-empty session id. It stops early when the current process is
 * not the configured one, leaving notMainProcess set for subclasses to test. In the configured
 * process it initialises the helper singletons, starts a cache refresh that updates a device flag,
 * stores the session id, and moves ActivityStackManager to state 1, then to state 2 once
 * HookManager runs the plugin-loading task. Most other interface methods are empty defaults or
 * one-line forwards to singleton managers.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.DigestUtil;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.call.handler.CallHandlerFactory;
import com.vivo.unionsdk.plugin.PluginLoader;
import com.vivo.unionsdk.dynamic.client.hook.HookManager;
import com.vivo.unionsdk.dynamic.client.internal.InternalClientProvider;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.session.AuthManager;
import com.vivo.unionsdk.session.SdkBootstrap;
import com.vivo.unionsdk.activity.ActivityStackManager;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSdkClient implements ISdkClient {
    /**
     * Set to true by checkInitProcess when the running process differs from the configured one and
     * never cleared in this class; initSdk and subclass methods return early on it.
     */
    public boolean notMainProcess;
    /**
     * Created at construction, so it is non-null before init; initSdk fills it from the init map
     * and subclasses pass it on to their controllers.
     */
    public VivoConfigInfo configInfo = new VivoConfigInfo();

    /**
     * Throws IllegalArgumentException when called from a thread other than the main looper's, or
     * with an empty sessionId. The expected name comes from configInfo, falling back to the
     * package name, and is compared with the actual process name. For example, configured
     * "com.a.game" against a running "com.a.game:push" sets notMainProcess and returns false. As a
     * side effect it also replaces an app type of -1 with 1.
     */
    private boolean checkInitProcess(Context context, String sessionId, VivoConfigInfo configInfo) {

        String processName;

        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 141));
        }

        if (TextUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 157));
        }
        processName = configInfo.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
        }

        // -1 is treated as unset, so the app type defaults to 1 before init continues.
        if (configInfo.getAppType() == -1) {
            configInfo.setAppType(1);
        }

        String pName = Helpers.getCurrentProcessNameNew(context);
        StringBuilder builder = new StringBuilder();
        builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 213));
        builder.append(processName);
        builder.append(HexDecryptUtils.decrypt(new byte[]{}, 59));
        builder.append(pName);
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 153), builder.toString());

        // equals is an exact match, so the whole name, including any ":suffix" part, must agree.
        if (!processName.equals(pName)) {
            notMainProcess = true;
            return false;
        }
        return true;
    }

    @Override
    public void doAuthentication(AuthenticCallback dataCallback, Activity activity, String sessionId) {
        AuthManager.getInstance().authenticate(dataCallback, activity, sessionId);
    }

    @Override
    public void doCall(SdkCall call) {
        // The factory picks a handler for the call, and the handler receives this client so it can
        // call back into the client's other methods.
        CallHandlerFactory.create(call).handle(this, call);
    }

    @Override
    public void cancelVibrate() {

    }

    @Override
    public void getChannelInfo(ChannelInfoCallback callback) {
        ChannelInfoManager.getInstance().addCallback(callback);
    }

    @Override
    public void gameVibrate(int hapticVibrationType) {

    }

    @Override
    public void initSdk(Context context, String sessionId, Map<String, String> initData,
            SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        // configInfo must be filled before setReadyState reads its privacy flag and app type; an
        // app type of -1 reaches setReadyState as is, because checkInitProcess only replaces it on
        // the next line.
        configInfo.fromMap(initData);
        configInfo.setInitCallback(initCallback);

        SdkBootstrap.getInstance().setReadyState(configInfo.isPassPrivacy(), configInfo.getAppType());
        // The outcome is read through notMainProcess below; a throw here aborts init before any
        // manager is set up.
        checkInitProcess(context, sessionId, configInfo);
        // In a secondary process only the config and ready state are set, and none of the managers
        // below are initialised.
        if (notMainProcess) {
            return;
        }
        Wave.init();
        DigestUtil.init(context);
        ChannelInfoManager.getInstance().init(context);
        CacheManager.getInstance().init(context);
        // Runs after CacheManager.init because it registers a refresh listener on that manager.
        updateDeviceFlag(context);
        AuthManager.getInstance().setSessionId(sessionId);
        // State 1 marks init begun, and state 2 comes only from the hook task; registerLoginInfo
        // acts only while the state is 2 or less.
        ActivityStackManager.getInstance().setState(1);
        // Plugin loading, the move to state 2 and onInitFinished happen only when HookManager runs
        // this task, and in that order.
        HookManager.install(context, initData.get(Base64DecryptUtils.decrypt(new byte[]{}, 241)), new SafetyTask() {
            @Override
            public void doTask() {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 245), Base64DecryptUtils.decrypt(new byte[]{}, 30));
                // Plugins receive the same raw init map that configInfo was parsed from.
                PluginLoader.loadPlugins(InternalClientProvider.getClient(), initData);
                ActivityStackManager.getInstance().setState(2);
                sdkInitCallback.onInitFinished();
            }
        });
    }

    @Override
    public void jumpGameCenter(Activity activity) {
        // Builds the parameter map for the jump; the activity's package name is placed under two
        // different keys and also passed separately to JumpUtils.
        HashMap<String, String> paramsMap = new HashMap<>();
        String firstValue = Base64DecryptUtils.decrypt(new byte[]{}, 199);
        paramsMap.put(HexDecryptUtils.decrypt(new byte[]{}, 192), firstValue);
        paramsMap.put(HexDecryptUtils.decrypt(new byte[]{}, 227), activity.getPackageName());
        paramsMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 201), activity.getPackageName());
        paramsMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 16), Base64DecryptUtils.decrypt(new byte[]{}, 236));
        paramsMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 86), HexDecryptUtils.decrypt(new byte[]{}, 195));
        JumpUtils.jumpToGameCenter(activity, Base64DecryptUtils.decrypt(new byte[]{}, 233), activity.getPackageName(), paramsMap);
    }

    @Override
    public void onCrash(Throwable throwable) {
        StabilityMonitor.getInstance().reportCrash(throwable, true);
    }

    @Override
    public void onPrivacyAgreed(Context context) {
        // Deferred bootstrap step; initSdk only records the ready state on SdkBootstrap, and this
        // call runs its init with a context.
        SdkBootstrap.getInstance().init(context);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback callback) {

    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
    }

    @Override
    public void registerLoginInfo(Activity activity, String accountId, String nickname, String userName,
            String authToken) {

        // Steps a state of 2 or less through 3 to 4 in order, so 2 becomes 3 and then 4. A client
        // already at 3 or 4 is left as is.
        if (ActivityStackManager.getInstance().getState() <= 2) {
            ActivityStackManager.getInstance().setState(3);
            ActivityStackManager.getInstance().setState(4);
        }
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void sendCommand(Context context, String action, String packageName, VivoCallback callback) {

    }

    @Override
    public void showCoolLight(int type) {

    }

    @Override
    public String getVersion() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 117);
    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {

    }

    /**
     * Picks the cache key from the device brand check, then refreshes the cache for this package.
     * When the refresh reports an update, the listener reads the cached value and stores a flag
     * under the same key.
     */
    private void updateDeviceFlag(final Context context) {

        final String deviceKey = Helpers.isVivoMobile() ? Base64DecryptUtils.decrypt(new byte[]{}, 82)
            : HexDecryptUtils.decrypt(new byte[]{}, 195);
        CacheManager.ExpiryListener listener = new CacheManager.ExpiryListener() {
            @Override
            public void onUpdated() {
                String value = CacheManager.getInstance().getValue(deviceKey, "");
                // The flag is true only for a non-empty cached value that contains either a fixed
                // marker or this device's product name; a missing value reads as the "" default
                // and gives false.
                boolean matched = !TextUtils.isEmpty(value) && (value.contains(Base64DecryptUtils.decrypt(new byte[]{}, 232))
                        || value.contains(Device.getProductName()));
                DeviceFlagStore.getInstance(context).setFlag(deviceKey, matched);
            }
        };
        CacheManager.getInstance().refresh(context.getPackageName(), listener);
    }
}
