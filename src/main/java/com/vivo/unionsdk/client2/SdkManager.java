/*
 * Process-wide singleton that starts the SDK. init prepares caches, activity tracking and
 * configuration, creates a proxy ISdkClient, and asks ClientLoader to load the dynamic client;
 * ClientLoadCallback later stores the real client here. Calls on the proxy are not forwarded
 * directly: each one not dropped as a repeat is wrapped as a MethodInvoker and queued on the
 * SdkInitializer, which initSdk later starts with the init client and the merged config. Under
 * cached conditions it also installs an HTTPS hostname verifier for the process, and it sends
 * event reports and hands over collected activity info once.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.m.b.init.MethodInvoker;
import com.vivo.unionsdk.m.b.init.SdkInitializer;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.hostname.StrictHostnameVerifier;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.check.SdkSelfCheck;
import com.vivo.unionsdk.session.SdkBootstrap;
import com.vivo.unionsdk.activity.state.ActivityLifecycleTracker;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Unionsdk顶层类，负责构建动态客户端或者提供对plugin的访问入口
 */
public class SdkManager {
    /**
     * Method names whose repeated calls may be dropped by DoubleCallInterceptor; filled in the
     * static block.
     */
    private static final Set<String> interceptMethodNames = new HashSet<>();

    /**
     * Superset of interceptMethodNames; a proxy call to any of these names prefetches device IDs
     * before it is queued.
     */
    private static final Set<String> allInterceptNames = new HashSet<>();
    /**
     * Holds entries merged from each VivoConfigInfo passed to init and initSdk, plus any putConfig
     * entries.
     */
    final private Map<String, String> configParams;
    final private SdkInitializer initDispatcher;
    private Context appContext;
    /**
     * The real dynamic client, set by ClientLoadCallback.onClientReady; it is null until then.
     */
    private ISdkClient sdkClient;
    private ISdkClient proxyClient;
    /**
     * Client obtained from ClientLoader.getClient and passed to the SdkInitializer in initSdk.
     */
    private ISdkClient initClient;
    private SdkInitCallback initCallback;
    /**
     * Stays 1 until init copies the app type from VivoConfigInfo.
     */
    private int appType = 1;
    /**
     * Strict verifier used as the fallback inside the HTTPS default verifier that
     * setupHostnameVerifier installs.
     */
    private final HostnameVerifier hostnameVerifier;

    private SdkManager() {
        configParams = new HashMap<>();
        initDispatcher = new SdkInitializer();
        activityCollector = new ActivityLifecycleTracker();
        hostnameVerifier = new StrictHostnameVerifier(false);
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first initialized, and JVM
     * class-initialization locking makes that creation happen once.
     */
    public static class Holder {
        private static final SdkManager INSTANCE = new SdkManager();

        public static SdkManager getInstance() {
            return INSTANCE;
        }
    }

    public static SdkManager getInstance() {
        return Holder.getInstance();
    }

    public ISdkClient getProxyClient() {
        // Created lazily; init calls this early so the proxy exists before the dynamic client has
        // loaded.
        if (proxyClient == null) {
            proxyClient = createProxyClient();
        }
        return proxyClient;
    }

    public ClassLoader getClassLoader() {
        return sdkClient == null ? getClass().getClassLoader() : sdkClient.getClass()
                .getClassLoader();
    }

    /**
     * 创建一个代理SDK ISdkClient,
     * 通过调用该接口的各个方法拦截并分发给动态SDK
     */
    @SuppressWarnings("unchecked")
    private ISdkClient createProxyClient() {
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // 基于业务规则防止一些拦截方法被重复调用
                if (getInterceptMethodNames().contains(method.getName()) && DoubleCallInterceptor.intercept(method
                        .toGenericString())) {
                    String msg = HexDecryptUtils.decrypt(new byte[]{}, 92);
                    msg = msg + method.toGenericString();
                    LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 60), msg);
                    return null;
                }
                String msg = HexDecryptUtils.decrypt(new byte[]{}, 182);
                msg = msg + method.toGenericString();
                msg = msg + Base64DecryptUtils.decrypt(new byte[]{}, 184) + Helpers.isDynamicEnv();
                LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 83), msg);

                // One specific method name marks SdkBootstrap as ready with the current appType,
                // setting the ready state true whatever privacy flag init used.
                if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 238), method.getName())) {
                    SdkBootstrap.getInstance().setReadyState(true, getAppType());
                }

                // 预取设备标识
                if (getAllInterceptNames().contains(method.getName())) {
                    MiitIds.getDeviceAvalidIds(getAppContext());
                }
                //加入队列
                MethodInvoker entity = new MethodInvoker(method, args);
                getInitDispatcher().enqueue(entity);
                if (getSdkClient() == null) {
                    String readyStatus = HexDecryptUtils.decrypt(new byte[]{}, 173);
                    readyStatus = readyStatus + method.toGenericString();
                    LOG.w(HexDecryptUtils.decrypt(new byte[]{}, 131), readyStatus);
                    return null;
                }
                return null;
            }
        };
        // Defined with SdkManager's own class loader, so the proxy does not depend on the dynamic
        // client's loader.
        return (ISdkClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISdkClient.class}, invocationHandler);
    }

    /**
     * Installs the default verifier only when the cached certificate value differs from a fixed
     * value and the cached anti-hijack list contains this app's package name; otherwise the
     * default is left alone. CacheManager must already be initialized, which init does before
     * calling this.
     */
    private void setupHostnameVerifier(Context context) {
        try {
            String serverCert = CacheManager.getInstance().getValue(Base64DecryptUtils.decrypt(new byte[]{}, 117),
                    HexDecryptUtils.decrypt(new byte[]{}, 219));

            if (TextUtils.equals(HexDecryptUtils.decrypt(new byte[]{}, 197), serverCert)) {
                return;
            }

            String backAntiHijackList = CacheManager.getInstance().getValue(HexDecryptUtils.decrypt(new byte[]{}, 115), "");
            if (!backAntiHijackList.contains(context.getPackageName())) {
                return;
            }
            String blockedHosts = CacheManager.getInstance().getValue(Base64DecryptUtils.decrypt(new byte[]{
                    66, 87, 111, 90, 98, 83, 57, 68, 73, 107, 69, 113, 90, 103, 57, 56, 67, 65, 61, 61, 10}, 109), "");

            // Applies to every HttpsURLConnection in the process that does not set its own
            // verifier, not only to SDK traffic.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Blocking is a substring test on the cached list string, so a list containing
                    // the text ab.cd also rejects the host b.cd.
                    if (!TextUtils.isEmpty(blockedHosts) &&
                            blockedHosts.contains(hostname)) {
                        LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 179),
                                HexDecryptUtils.decrypt(new byte[]{}, 222));
                        return false;
                    } else {
                        try {
                            return hostnameVerifier.verify(hostname, session);
                        } catch (Exception ignore) {
                            return false;
                        }
                    }
                }
            });
        } catch (Exception e) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 118),
                    Base64DecryptUtils.decrypt(new byte[]{}, 201), e);
        }
    }

    /**
     * SDK初始化：记录配置，创建代理客户端，并加载动态客户端。
     *
     * @param context   上下文
     */
    public void init(Context context, String appId, VivoConfigInfo configInfo) {
        SdkSelfCheck.verifySdkClasses();

        // Order matters: CacheManager is initialized before setupHostnameVerifier reads from it,
        // and the proxy is created before loading starts so that calls made in the meantime are
        // queued.
        CacheManager.getInstance().init(context);

        StabilityReporter.StabilityRecord stabilityRecord = new StabilityReporter
                .StabilityRecord();
        // Start time shared with ClientLoadCallback, which uses it to compute clientLoadCost.
        long start = System.currentTimeMillis();

        this.appContext = context.getApplicationContext();

        StabilityMonitor.getInstance().init(context);
        // 注册activity监听器
        if (this.activityCollector != null) {
            this.activityCollector.register(context);
        }
        // 初始化配置
        configInfo.appendToMap(configParams);
        this.appType = configInfo.getAppType();
        // The initial ready state comes from the privacy flag; a later proxy call to one specific
        // method sets it to true.
        SdkBootstrap.getInstance().setReadyState(configInfo.isPassPrivacy(), configInfo.getAppType());

        // 提前创建代理客户端
        getProxyClient();

        this.setupHostnameVerifier(context);

        ClientLoader loader = new ClientLoader();
        loader.load(context, new ClientLoadCallback(this, loader, stabilityRecord, start, context, appId, configInfo), configInfo.getAppType());
        // Measured once load returns, so it covers only the work load does before returning.
        stabilityRecord.totalCost = System.currentTimeMillis() - start;
    }

    public void setInitCallback(SdkInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void putConfig(String key, String value) {
        configParams.put(key, value);
    }

    /**
     * 初始化最后一步，派发缓存的任务
     */
    public void initSdk(Context context, String appId, VivoConfigInfo config) {

        // initClient is set only in onClientReady, so calling this earlier passes null to the
        // dispatcher; the inline callback only logs, while the app's own callback comes from
        // config.
        config.appendToMap(configParams);

        initDispatcher.init(initClient, context, appId, configParams, new SdkInitCallback() {
            @Override
            public void onInitFinished() {
                LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 44),
                        HexDecryptUtils.decrypt(new byte[]{}, 161));
            }
        }, config.getInitCallback());
    }
    private SdkInitializer getInitDispatcher() {
        return initDispatcher;
    }

    public void reportEvent(Context context, String eventId, String value) {
        HashMap<String, String> params = new HashMap<>();

        params.put(HexDecryptUtils.decrypt(new byte[]{}, 14), Base64DecryptUtils.decrypt(new byte[]{}, 120));
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 189), eventId);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 189), value);
        String status;
        // The status value depends only on whether eventId equals one fixed ID.
        if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 73), eventId)) {
            status = Base64DecryptUtils.decrypt(new byte[]{}, 230);
        } else {
            status = Base64DecryptUtils.decrypt(new byte[]{}, 130);
        }
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 247), status);
        PayReporter.reportWithDeviceInfo(params, context);
    }

    public static Set getInterceptMethodNames() {
        return interceptMethodNames;
    }

    public static Set getAllInterceptNames() {
        return allInterceptNames;
    }

    HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    Context getAppContext() {
        return appContext;
    }

    ISdkClient getSdkClient() {
        return sdkClient;
    }

    ISdkClient setSdkClient(ISdkClient client) {
        return this.sdkClient = client;
    }

    ISdkClient setInitClient(ISdkClient client) {
        return this.initClient = client;
    }

    SdkInitCallback getInitCallback() {
        return initCallback;
    }

    Map getConfigParams() {
        return configParams;
    }


    int getAppType() {
        return appType;
    }

    private ActivityLifecycleTracker activityCollector;

    /**
     * One-shot: the first call unregisters the tracker and drops it, so later calls get an empty
     * SparseArray and a later init no longer registers a tracker.
     */
    public SparseArray<ActivityInfo> collectActivityInfo(Context context) {
        if (this.activityCollector == null) {
            return new SparseArray<>();
        }
        this.activityCollector.unregister(context);
        SparseArray<ActivityInfo> activityInfos = this.activityCollector.getActivityInfos();
        this.activityCollector = null;
        return activityInfos;
    }

    /**
     * 需拦截频繁调用的接口名列表
     */
    static {
        // Three names go into interceptMethodNames; allInterceptNames copies them and adds three
        // more, so only the first group is guarded against repeats, while calls to names in either
        // group prefetch device IDs.
        interceptMethodNames.add(Base64DecryptUtils.decrypt(new byte[]{}, 232));
        interceptMethodNames.add(HexDecryptUtils.decrypt(new byte[]{}, 61));
        interceptMethodNames.add(HexDecryptUtils.decrypt(new byte[]{}, 118));
        allInterceptNames.addAll(interceptMethodNames);
        allInterceptNames.add(Base64DecryptUtils.decrypt(new byte[]{}, 254));
        allInterceptNames.add(HexDecryptUtils.decrypt(new byte[]{}, 79));
        allInterceptNames.add(Base64DecryptUtils.decrypt(new byte[]{}, 91));
    }
}
