/*
 * Wraps the Umeng analytics SDK in static helpers. init sets up the game agent, the common SDK and
 * crash reporting once per process. Each track method builds a parameter map and passes it to
 * sendEvent, which merges it again through buildEventParams and hands it to MobclickAgent. The
 * startTime field set in init is read by every timing map, so events tracked before init measure
 * from a start of 0. reportToServer skips Umeng and goes through RegistryHolder.instance instead.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.crash.CrashReportClient;
import app.init.AppSdk;
import app.init.LogReporter;
import app.registry.RegistryHolder;
import app.util.AppInfoUtils;
import app.util.AppLogger;

/**
 * 自定义友盟统计
 */
public class AnalyticsTracker {
    public static final String tagPrefix = HexDecryptUtils.decrypt(new byte[]{}, 4);
    /**
     * Set on the first init call and never reset, so every later call returns at once.
     */
    private static boolean initialized = false;
    /**
     * Wall-clock milliseconds of the first init call; it stays 0 until then.
     */
    private static long startTime;
    /**
     * Replaced only by trackSessionEvent, and only when its event id matches one fixed id.
     */
    private static String sessionId = "";

    /**
     * 初始化统计
     *
     * @param context Application 上下文
     */

    public static void init(Context context) {
        if (initialized) return;
        initialized = true;
        startTime = System.currentTimeMillis();
        UMGameAgent.init(context);

        //初始化sdk
        String umkey = AppInfoUtils.getMetaDataString(context, HexDecryptUtils.decrypt(new byte[]{}, 15));
        String channel = AppInfoUtils.getMetaDataString(context, HexDecryptUtils.decrypt(new byte[]{}, 127));
        String channelName = Utils.KZyLSjUfhNF();
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 45), HexDecryptUtils.decrypt(new byte[]{}, 33) + channelName);
        UMConfigure.init(context, umkey, channelName, UMConfigure.DEVICE_TYPE_PHONE, channel);

        //开启打印
        boolean logenable = Utils.pfVXgwwPuLpAXMpDuZ() == 1;
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 149), HexDecryptUtils.decrypt(new byte[]{}, 182) + logenable);
        UMConfigure.setLogEnabled(logenable);
        UMConfigure.setProcessEvent(true);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        //统计统计上报接入
        initCrashReporting();
    }

    /**
     * Registers a CrashReportClient through a class looked up by name and a method that takes
     * ICrashClient. Because this goes through reflection, a missing class or method is logged and
     * swallowed instead of stopping init. The do-while(false) runs the body exactly once.
     */
    private static void initCrashReporting() {
        do {
            try {
                CrashReportClient client = new CrashReportClient();
                Class<?> clazz = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 56));
                Method setClientMethod = clazz.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 148), ICrashClient.class);
                // The null receiver only works for a static method; otherwise invoke throws, and
                // the catch below handles it.
                setClientMethod.invoke(null, client);
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 147), Base64DecryptUtils.decrypt(new byte[]{}, 227));
            } catch (Throwable e) {
                e.printStackTrace();
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 184), HexDecryptUtils.decrypt(new byte[]{}, 6) + e);
            }
        } while (false);
    }

    /**
     * 通用事件统计
     *
     * @param eventId 事件ID
     * @param params  扩展参数
     */
    public static void sendEvent(String eventId, Map<String, Object> params) {
        Log.i(HexDecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 160) + eventId + HexDecryptUtils.decrypt(new byte[]{}, 171) + params);
        Context context = AppSdk.getSdk().getContext();
        // Events are dropped without notice while the SDK has no context. A non-null map is passed
        // through buildEventParams, so base values are added again and caller keys overwrite them;
        // a null map sends only the event id.
        if (context != null) {
            if (params != null) {
                MobclickAgent.onEventObject(context, eventId, buildEventParams(params));
            } else {
                MobclickAgent.onEvent(context, eventId);
            }
        }
    }

    /**
     * 记录带参数的事件
     */
    public static void trackEvent(String eventId, Map<String, Object> params) {
        // A duration of 0 makes buildDurationParams measure seconds since LogReporter's start
        // time. Caller params are merged afterwards, so they override base and timing entries that
        // share a key.
        HashMap<String, Object> map = buildDurationParams(eventId, 0);

        if (params != null) {
            map.putAll(params);
        }

        sendEvent(eventId, map);
    }

    /**
     * 记录带完整参数的事件
     */
    public static void trackTimedEvent(String eventId, int duration) {
        // Zero is handled the same way as in trackEvent and measured from LogReporter's start. A
        // value above 40 is capped, and a negative value is stored unchanged.
        HashMap<String, Object> params = buildDurationParams(eventId, duration);
        sendEvent(eventId, params);
    }

    /**
     * 记录会话事件
     */
    public static void trackSessionEvent(String eventId) {
        // Only this one id refreshes sessionId before sending; every other id just sends base and
        // timing params.
        if (HexDecryptUtils.decrypt(new byte[]{}, 84).equals(eventId)) {
            sessionId = Utils.LLFTXg();
        }
        HashMap<String, Object> params = buildDurationParams(eventId, 0);
        sendEvent(eventId, params);
    }

    /**
     * 构造基础参数并追加扩展参数
     */
    public static HashMap<String, Object> buildEventParams(Map<String, Object> extraParams) {
        // Two entries are always present. Two more are added only when their Utils value is
        // non-empty, so an empty string never replaces anything. Extra params are copied last and
        // win on any key clash.
        HashMap<String, Object> params = new HashMap<>();

        params.put(HexDecryptUtils.decrypt(new byte[]{}, 219), Utils.fWQdfqx());
        if (!TextUtils.isEmpty(Utils.zhgFXDn())) {
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 79), Utils.zhgFXDn());
        }
        if (!TextUtils.isEmpty(Utils.oXnDesSwiAEWvCdN())) {
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 239), Utils.oXnDesSwiAEWvCdN());
        }
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 191), Utils.DJvML());

        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }

        return params;
    }

    /**
     * 构造基础参数并追加扩展参数
     */
    public static HashMap<String, Object> buildBaseParams(Map<String, String> extraParams) {
        // Same layout as buildEventParams but with String extras and its own key strings.
        // buildDurationParams calls it with null to get just the base entries.
        HashMap<String, Object> params = new HashMap<>();

        params.put(HexDecryptUtils.decrypt(new byte[]{}, 185), Utils.fWQdfqx());
        if (!TextUtils.isEmpty(Utils.zhgFXDn())) {
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 111), Utils.zhgFXDn());
        }
        if (!TextUtils.isEmpty(Utils.oXnDesSwiAEWvCdN())) {
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 103), Utils.oXnDesSwiAEWvCdN());
        }
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 128), Utils.DJvML());

        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }

        return params;
    }

    /**
     * 构造带时间参数的基础参数
     */
    private static HashMap<String, Object> buildDurationParams(String eventId, int duration) {
        HashMap<String, Object> params = buildBaseParams(null);

        // Elapsed milliseconds since init, cast to int. Before init, startTime is 0, so the
        // difference overflows int and can come out negative, which the next line clamps to 0.
        // After about 24.8 days (2147483647 ms), the cast also wraps.
        int openTime = (int) (System.currentTimeMillis() - startTime);
        openTime = openTime < 0 ? 0 : openTime;
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 225), openTime);

        if (duration == 0) {
            // The cast applies before the division: a gap of 95,000 ms gives 95 seconds, but a gap
            // past the int range wraps first.
            duration = (int) (System.currentTimeMillis() - LogReporter.getStartTime()) / 1000;
        }

        // For example, 95 is stored as 40 in both numeric and string form, plus one extra entry. A
        // value of 30 stays 30 under the else-branch keys.
        if (duration > 40) {
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 165), 40);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 43), "" + 40);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 212), Base64DecryptUtils.decrypt(new byte[]{}, 225));
        } else {
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 2), duration);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 57), "" + duration);
        }
        return params;
    }

    /**
     * 通过已注册的上报对象上报事件
     */
    public static void reportToServer(String eventName) {
        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 250), HexDecryptUtils.decrypt(new byte[]{}, 45) + eventName);

        // Without a registered instance, only the log line above runs. Otherwise it sends a
        // two-entry map holding the event name and one fixed value.
        if (RegistryHolder.instance != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 7), eventName);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 131), HexDecryptUtils.decrypt(new byte[]{}, 99));
            RegistryHolder.instance.report(Base64DecryptUtils.decrypt(new byte[]{}, 180), params);
        }
    }
}
