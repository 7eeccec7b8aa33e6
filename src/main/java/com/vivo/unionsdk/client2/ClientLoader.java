/*
 * Picks the ISdkClient the SDK will use and delivers it through Callback2 together with a reason
 * code. load() stores the callback, schedules a five-second timeout task and runs loadClient on a
 * worker task. loadClient tries a plugin client when a cached config switch, the app check and the
 * OS level allow it; otherwise it builds the default client. The worker and the timeout race for
 * the stored callback under this object's monitor, and whichever takes it first clears it, so only
 * that side delivers. Every client creation also records a degrade client, which getClient()
 * returns.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.m.b.extract.PluginLoader;
import com.vivo.unionsdk.update.PluginManager;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.update.check.UpdateChecker;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * 客户端加载器
 *
 */
public class ClientLoader {
    /**
     * 客户端加载完成或超时后调用的回调，取出后置空
     */
    private Callback2 callback;
    /**
     * 降级客户端
     */
    private ISdkClient degradeClient;

    public interface Callback2 {
        void onClientReady(ISdkClient client, int reason);
    }

    /**
     * Besides returning a client, this overwrites degradeClient, so the last creation on any path
     * decides what getClient() returns.
     */
    private ISdkClient createDefaultClient(Context context, int type) {
        IClientPolicy policy = new ClientPolicyImpl();
        degradeClient = policy.createDegradeClient(context);
        SparseArray<ActivityInfo> map = SdkManager.getInstance().collectActivityInfo(context);
        return policy.createClient(context, HexDecryptUtils.decrypt(new byte[]{}, 148), map, type);
    }

    /**
     * Returns null only when loadPlugin rejects the plugin; class-loading and instantiation errors
     * propagate to createClientSafely. The policy class is loaded without static initialisation
     * and needs an accessible no-arg constructor for newInstance.
     */
    private ISdkClient createPluginClient(Context context, UpdateInfo info, int type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // 验证插件是否有效
        if (!PluginLoader.loadPlugin(context, info)) {
            return null;
        }

        // 创建ClassLoader
        ClassLoader pluginClassLoader = PluginLoader.createClassLoader(context, info);
        Class<?> policyClass;
        policyClass = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 145),
                false, pluginClassLoader);
        IClientPolicy policy = (IClientPolicy) policyClass.newInstance();
        degradeClient = policy.createDegradeClient(context);
        SparseArray<ActivityInfo> map = SdkManager.getInstance().collectActivityInfo(context);
        return policy.createClient(context, Base64DecryptUtils.decrypt(new byte[]{}, 131), map, type);
    }

    private void loadClient(Context context, int type) {
        CacheManager cache = CacheManager.getInstance();
        // 0：插件客户端创建成功，1：未使用插件，2：插件客户端创建失败，3：超时
        int reason = 1;
        boolean isConfigDynamicEnable = TextUtils.equals(
                cache.getValue(HexDecryptUtils.decrypt(new byte[]{}, 95), Base64DecryptUtils.decrypt(new byte[]{}, 156)),
                HexDecryptUtils.decrypt(new byte[]{110}, 95));
        // Build.VERSION_CODES.M (23) is the default for both the cache lookup and the parse, so
        // with nothing cached a device on API 22 skips plugins, while API 23 and above may use
        // them.
        int sdkVersionRequired = Helpers.stringToInt(
                CacheManager.getInstance().getValue(HexDecryptUtils.decrypt(new byte[]{}, 15), String.valueOf(
                        Build.VERSION_CODES.M)), Build.VERSION_CODES.M);
        ISdkClient client = null;
        if (Helpers.isThirdApp() && isConfigDynamicEnable && Build.VERSION.SDK_INT >= sdkVersionRequired) {
            if (!Helpers.isVivoMobile()) {
                UpdateChecker.checkUpdate(context);
            }
            UpdateInfo info = PluginManager.getInstance(context).getCurrentInfo();
            // With no plugin info, client stays null and reason stays 1, so the default client is
            // built below.
            if (info != null) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 251) + info.packageName;
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 161), message);
                client = createClientSafely(context, info, type);
                // Null here comes only from loadPlugin rejecting the plugin, giving reason 2. A
                // thrown error has already been replaced by the default client inside
                // createClientSafely, so it counts as 0.
                reason = client != null ? 0 : 2;
                // 上报客户端创建结果
                StabilityReporter.report(context, reason, info.packageName, 1);
            }
        }
        if (client == null) {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 55), HexDecryptUtils.decrypt(new byte[]{}, 59));
            client = createDefaultClient(context, type);
        }
        // 防止超时任务中已被调用：取出与置空在同一锁内
        Callback2 readyCallback;
        // The timeout task in load() takes the same monitor; if it already cleared the callback,
        // the client built here is not delivered.
        synchronized (this) {
            readyCallback = callback;
            callback = null;
        }
        if (readyCallback != null) {
            readyCallback.onClientReady(client, reason);
        }
    }

    /**
     * These static accessors let the anonymous tasks in load() reach private members. getCallback
     * and setCallback take no lock, so the caller holds the monitor, as the timeout task does.
     */
    public static Callback2 getCallback(ClientLoader clientLoader) {
        return clientLoader.callback;
    }

    public static void startLoad(ClientLoader clientLoader, Context context, int type) {
        clientLoader.loadClient(context, type);
    }

    public static ISdkClient delegateCreateDefaultClient(ClientLoader clientLoader, Context context, int type) {
        return clientLoader.createDefaultClient(context, type);
    }

    public static Callback2 setCallback(ClientLoader clientLoader, Callback2 callback) {
        clientLoader.callback = callback;
        return callback;
    }

    // 保证客户端的创建过程不会抛出异常
    private ISdkClient createClientSafely(Context context, UpdateInfo info, int type) {
        // Throwable is caught so that Errors from plugin code, not only exceptions, also fall back
        // to the default client.
        try {
            return createPluginClient(context, info, type);
        } catch (Throwable ex) {
            // 上报创建过程中的异常
            StabilityMonitor.getInstance().reportException(ex, false);
            // 使用默认的SDK客户端
            return createDefaultClient(context, type);
        }
    }

    /**
     * Returns the degrade client from the latest createDefaultClient or createPluginClient run, or
     * null before either has run.
     */
    public ISdkClient getClient() {
        return degradeClient;
    }

    public void load(final Context context, Callback2 callback, final int type) {
        // The callback must be stored before either task is scheduled, because both tasks read it.
        this.callback = callback;
        // 5秒后仍未回调时，降级到默认客户端
        final SafetyTask timeoutTask = new SafetyTask() {
            @Override
            public void doTask() {
                Callback2 timeoutCallback;
                // 超时后清除回调，即使后续 loadClient() 执行完毕也不再回调
                synchronized (ClientLoader.this) {
                    timeoutCallback = ClientLoader.getCallback(ClientLoader.this);
                    ClientLoader.setCallback(ClientLoader.this, null);
                }
                if (timeoutCallback != null) {
                    // 降级到默认版本的 SDK 客户端
                    timeoutCallback.onClientReady(
                            ClientLoader.delegateCreateDefaultClient(ClientLoader.this, context, type),
                            3);
                }
            }
        };
        // If the worker finishes first, the removal below cancels this task. If the task runs
        // anyway, it finds a null callback and does nothing.
        ThreadUtils.runOnUiThread(5000L, timeoutTask);
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                // The client is delivered before the timeout is removed. A timeout that fires
                // during loading therefore wins and delivers the default client with reason 3.
                ClientLoader.startLoad(ClientLoader.this, context, type);
                // 还没执行 timeoutTask 就已经成功执行 startLoad 了，那么超时就不用再执行了
                ThreadUtils.removeFromUiThread(timeoutTask);
            }
        });
    }

}
