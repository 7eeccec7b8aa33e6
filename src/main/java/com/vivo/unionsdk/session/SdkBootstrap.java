/*
 * Runs SDK start-up for the host app as a holder-based singleton. init reports a start event whose
 * content depends on whether the configuration manager supports the current channel, asks the
 * controller to reconnect when it does not, then runs checkEnvironment. checkEnvironment refreshes
 * the cached configuration to record a product-match flag. For third-party apps on other devices,
 * it also runs the update check when the cache enables it and the OS level is high enough. The
 * ready flag gates setRetryCount, and setReadyState sets the channel that init uses.
 */
package com.vivo.unionsdk.session;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.update.check.UpdateChecker;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class SdkBootstrap {
    /**
     * The instance is built on the first call to getInstance, and JVM class initialisation makes
     * that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final SdkBootstrap instance = new SdkBootstrap();
    }

    private boolean ready = true;

    private int retryCount = 1;

    /**
     * Passed to ConfigManager.isSupported and, when unsupported, used as the report action; starts
     * at 1.
     */
    private int channel = 1;

    public static SdkBootstrap getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The cache key depends on the device brand check. After the refresh completes, the flag is
     * stored as true only if the cached list is non-empty and contains either a fixed marker or
     * this device's product name, so a missing value stores false.
     */
    private void checkVivoProduct(final Context context) {
        final String key = Helpers.isVivoMobile() ? Base64DecryptUtils.decrypt(new byte[]{}, 72) : HexDecryptUtils.decrypt(new byte[]{}, 56);
        CacheManager.getInstance().refresh(context.getPackageName(), new CacheManager.ExpiryListener() {
            @Override
            public void onUpdated() {
                String products = CacheManager.getInstance().getValue(key, "");
                boolean flag = !TextUtils.isEmpty(products) && (products.contains(Base64DecryptUtils.decrypt(new byte[]{}, 234)) || products.contains(Device.getProductName()));
                DeviceFlagStore.getInstance(context).setFlag(key, flag);
            }
        });
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Once channel holds -1 it is never replaced here; otherwise it takes the given retryCount.
     * The retryCount field itself is left unchanged.
     */
    public void setReadyState(boolean ready, int retryCount) {
        this.ready = ready;
        if (channel != -1) {
            channel = retryCount;
        }
    }

    public void checkEnvironment(Context context) {
        if (context == null) {
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 216), Base64DecryptUtils.decrypt(new byte[]{}, 159));
            return;
        }
        checkVivoProduct(context);
        String result = CacheManager.getInstance().getValue(HexDecryptUtils.decrypt(new byte[]{}, 149), Base64DecryptUtils.decrypt(new byte[]{}, 7));
        boolean success = TextUtils.equals(result, HexDecryptUtils.decrypt(new byte[]{}, 216));
        // The minimum OS level comes from the cache and defaults to 23 when the key is absent;
        // with a cached 26 on an API 24 device, the update check is skipped.
        int version = Helpers.stringToInt(CacheManager.getInstance().getValue(Base64DecryptUtils.decrypt(new byte[]{}, 242), String.valueOf(23)), 23);
        if (Helpers.isThirdApp() && success && Build.VERSION.SDK_INT >= version && !Helpers.isVivoMobile()) {
            UpdateChecker.checkUpdate(context);
        }
        String desc = Base64DecryptUtils.decrypt(new byte[]{}, 110) + Helpers.isVivoMobile();
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 84), desc);
    }

    public void init(Context context) {
        // Forces ready back to true, which turns later setRetryCount calls into no-ops until
        // setReadyState(false, ...) runs.
        this.ready = true;
        Context appCtx = context.getApplicationContext();
        String pack = appCtx.getPackageName();
        int action;
        // A supported channel reports action 1 with a timestamp; otherwise the report uses the
        // channel as its action and carries the current retryCount.
        if (ConfigManager.getInstance().isSupported(context, this.channel)) {
            action = 1;
            HashMap<String, String> params = new HashMap<>();
            String value = String.valueOf(System.currentTimeMillis());
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 182), value);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 234), Base64DecryptUtils.decrypt(new byte[]{}, 239));
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 173), HexDecryptUtils.decrypt(new byte[]{}, 17));
            PayReporter.reportWithVersion(params, appCtx, action, pack, null);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 71), Base64DecryptUtils.decrypt(new byte[]{}, 212));
            String value = String.valueOf(this.retryCount);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 58), value);
            action = this.channel;
            PayReporter.reportWithVersion(params, context, action, context.getPackageName(), null);
        }
        // An unsupported channel also triggers a controller reconnect after the report.
        if (!ConfigManager.getInstance().isSupported(context, channel)) {
            SdkController.getInstance().reconnect();
        }
        String tag = Base64DecryptUtils.decrypt(new byte[]{}, 84);
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 64);
        LOG.d(tag, message);
        checkEnvironment(context);
    }

    /**
     * Ignored while ready is true; only after setReadyState(false, ...) does the value reach the
     * report that init sends.
     */
    public void setRetryCount(int retryCount) {
        if (ready) {
            return;
        }
        this.retryCount = retryCount;
    }
}
