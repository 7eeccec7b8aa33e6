/*
 * Sends ad reports from background threads. reportDelayed builds a map from a vivo ad model one
 * second later and forwards it. reportRates tracks the x5/x6 flags and rates, and reportEvent
 * tracks a map supplied by the caller. reportDelayed and reportEvent first check a remote JSON
 * switch, while reportRates does not. Both trackers go through the ReportPlugin in
 * RegistryHolder.pendingCode and skip tracking when it is null.
 */
package app.ad.report;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.adapter.UnifiedAdAdapter;
import com.belroza.RemoteConfig;
import com.vivo.ad.model.b;
import com.vivo.ad.model.w;

import app.registry.RegistryHolder;
import app.core.sdk.module.plugin.ReportPlugin;
import app.util.AdReportForwarder;
import app.util.AppLogger;
import app.util.ThreadUtils2;
import app.init.AppSdk;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReporter {
    /**
     * Shared static counter: reportDelayed adds it to the report when it is nonzero and resets it
     * after forwarding.
     */
    public static int clickCount = 0;
    public static HashMap<String, String> cacheMap = new HashMap<>();

    /**
     * 延迟 1 秒后上报广告数据
     */
    public static void reportDelayed(b model) {
        // The switch is read at call time, so turning it off later does not cancel a report that
        // is already posted.
        if (!isEnabled()) {
            return;
        }
        // The model is read after 1000 ms rather than at call time, so changes made to it in that
        // delay show up in the report.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    //拼接上报的数据
                    HashMap map = new HashMap();
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 255), model.L());
                    // Numbers are concatenated with an empty string so that these map values are
                    // Strings.
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 119), model.n() + "");
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 85), model.l() + "");
                    // The boolean flag is mapped to one of two fixed strings.
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 77), model.e0() ? Base64DecryptUtils.decrypt(new byte[]{}, 64) : HexDecryptUtils.decrypt(new byte[]{}, 254));
                    // Inner try: bad JSON or a failing getter drops only the optional fields
                    // below, and the base fields and click count are still sent.
                    try {
                        JSONObject jsonObject = null;
                        if (model.J() != null) {
                            w adDetail = model.J();
                            // adDetail.u() must be JSON text; optString returns a default for a
                            // missing key instead of throwing.
                            jsonObject = new JSONObject(adDetail.u());
                            String platId = jsonObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 22));
                            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 176), platId);
                        }
                        if (model.g() != null) {
                            map.put(HexDecryptUtils.decrypt(new byte[]{}, 224), model.g().e());
                        }
                        if (model.f() != null) {
                            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 242), model.f().toString());
                        }
                    } catch (Exception e) {
                    }
                    // A count of 0 is left out of the map.
                    if (clickCount != 0) {
                        map.put(HexDecryptUtils.decrypt(new byte[]{}, 70), clickCount + "");
                    }
                    AdReportForwarder.forwardX2Data(AppSdk.getSdk().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 23), map);
                    // Reset only after the forward succeeds; if forwarding throws, the count
                    // carries over to the next report.
                    clickCount = 0;

                } catch (Exception e) {
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 115), Base64DecryptUtils.decrypt(new byte[]{}, 188));
                }
            }
        }, 1000);

    }

    /**
     * 同时上报x5和x6的请求率
     */
    public static void reportRates(boolean x5, boolean x6) {
        // Each call starts a new thread, so the log line below runs on the caller's thread and may
        // print before tracking happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no plugin registered nothing is tracked, but the log line still records
                // both flags.
                if (RegistryHolder.pendingCode != null) {
                    HashMap map = new HashMap();
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 168), x5 ? HexDecryptUtils.decrypt(new byte[]{}, 160) : Base64DecryptUtils.decrypt(new byte[]{}, 56));
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 197), x6 ? HexDecryptUtils.decrypt(new byte[]{}, 199) : Base64DecryptUtils.decrypt(new byte[]{}, 242));
                    // Rates are read from UnifiedAdAdapter when the worker thread runs, not when
                    // the method is called.
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 87), UnifiedAdAdapter.x5_rate + "");
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 113), UnifiedAdAdapter.x6_rate + "");

                    RegistryHolder.pendingCode.trackEvent(AppSdk.getSdk().getApplication(), Base64DecryptUtils.decrypt(new byte[]{}, 224), map);
                }
            }
        }).start();
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 224), Base64DecryptUtils.decrypt(new byte[]{}, 80) + x5 + Base64DecryptUtils.decrypt(new byte[]{}, 199) + x6);
    }

    /**
     * 上报事件数据
     */
    public static void reportEvent(HashMap map) {
        if (!isEnabled()) {
            return;
        }
        // As in reportRates, tracking runs on a new thread, and the log line below may print
        // first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read into a local once, so the null check and the call use the same plugin
                // reference.
                ReportPlugin plugin = RegistryHolder.pendingCode;
                if (plugin != null) {
                    plugin.trackEvent(AppSdk.getSdk().getApplication(), HexDecryptUtils.decrypt(new byte[]{}, 80), map);
                }
            }
        }).start();
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 95), HexDecryptUtils.decrypt(new byte[]{}, 120) + map.toString());
    }



    /**
     * 统一远程开关
     */
    private static boolean isEnabled() {
        // Reporting is on only when the config parses as JSON, contains the tested key, and the
        // integer read equals exactly 1. For example, 1 gives true while 0 or 2 gives false, and a
        // non-integer value throws JSONException and lands in the catch.
        String result = RemoteConfig.fetchConfig(Base64DecryptUtils.decrypt(new byte[]{}, 153));
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has(HexDecryptUtils.decrypt(new byte[]{}, 125))) {
                    int flag = jsonObject.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 92));
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 242) + flag);
                    return flag == 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 30));
        }
        // Reached on empty config, a missing key or a JSON error, so the default is disabled.
        return false;
    }
}
