/*
 * Keeps the app id, configuration and application context passed to init, and start uses them to
 * initialize SdkManager and send a start report. init must come before start, since start reads
 * appContext. resolveEnabled and isSupported decide whether the SDK counts as enabled, taking the
 * device brand, stored device flags and whether start has run into account.
 */
package com.vivo.unionsdk.session;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class ConfigManager {

    private String appId;
    private Context appContext;
    private boolean initialized = false;
    private VivoConfigInfo configInfo;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static ConfigManager INSTANCE = new ConfigManager();
    }

    public void init(Context context, String appId, VivoConfigInfo configInfo) {
        // Keeps the application context rather than the context passed in.
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.configInfo = configInfo;
    }

    public void start() {
        // Set before initSdk runs, so resolveEnabled already sees true even if initSdk throws.
        initialized = true;
        LOG.d(Base64DecryptUtils.decrypt( new byte[]{},115), Base64DecryptUtils.decrypt( new byte[]{},122));
        SdkManager.getInstance().initSdk(appContext, appId, configInfo);
        /**
         * 上报
         */
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Base64DecryptUtils.decrypt( new byte[]{},13), Base64DecryptUtils.decrypt( new byte[]{},152));
        PayReporter.reportWithVersion(params,
                appContext,
                1,
                appContext.getPackageName(), null);
    }

    /**
     * Off the brand check this works out to enabled || initialized: false with start called gives
     * true, false without start gives false.
     */
    public boolean resolveEnabled(boolean enabled) {
        if (Helpers.isVivoMobile()) {
            return enabled;
        } else {// 非vivo：未开启时取决于是否调用了 start()
            return enabled ? enabled :
                    (initialized ? initialized : enabled);
        }
    }

    /**
     * On a brand device a stored flag gives the answer; elsewhere the negation of another flag
     * does.
     */
    public boolean isSupported(Context context, int systemBrand) {
        DeviceFlagStore deviceStore = DeviceFlagStore.getInstance(context);
        boolean sdkResult = Helpers.isVivoMobile() ?
                deviceStore.getBoolean(HexDecryptUtils.decrypt( new byte[]{},193)) :
                !deviceStore.getBoolean(HexDecryptUtils.decrypt( new byte[]{},21));
        LOG.d(HexDecryptUtils.decrypt( new byte[]{},134), HexDecryptUtils.decrypt( new byte[]{},124) + Helpers.isVivoMobile() + Base64DecryptUtils.decrypt( new byte[]{},250) + sdkResult);
        if (systemBrand == 2) {
            // systemBrand 2 forces false, but on a non-brand device resolveEnabled still returns
            // true once start has run.
            sdkResult = false;
        }
        return getInstance().resolveEnabled(sdkResult);
    }
}
