/*
 * Puts an advertising ID into the current session holder and into persistent preferences.
 * collectAdid reuses a cached "adid" value when it has one; otherwise it starts a new thread that
 * runs fetchGaid. fetchGaid tries the Google advertising ID first and falls back to OaidHelper
 * when that path throws an Exception. A successful lookup stores the ID, the limit-tracking state
 * and the "is_save_adid" flag, then emits a "_gaid" event. A failed lookup goes through
 * saveFailedGaid, which flags the session and logs a failure record that includes the elapsed
 * time.
 */
package analytics.event.payload;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.tracking.collation.SolarEngine;
import analytics.tracking.sdk.core.model.SessionInfo;
import sdk.core.util.CommonUtils;

/**
 * 广告ID采集工具类，负责获取广告ID（ADID）
 */
public final class AdidCollector {

    /**
     * 处理获取广告ID失败的情况，保存标志并记录错误信息
     *
     * @param sessionHolder 会话持有者，用于设置会话状态
     * @param startTimeMs 开始获取时间，用于计算耗时
     * @param errorMessage 错误信息
     */
    public static void saveFailedGaid(SessionInfo sessionHolder, long startTimeMs, String errorMessage) {
        // Failure sets the same session flag and stored flag that a successful Google lookup sets,
        // so both outcomes leave the session flagged.
        sessionHolder.setFlagged(true);
        PrefsStore.setBoolean("is_save_adid", true);
        reportAdidFailure(startTimeMs, errorMessage);
    }

    /**
     * 采集广告ID的主要公共入口
     *
     * @param context Android应用上下文
     */
    public static void collectAdid(Context context) {
        // A null context ends the call: the session is not touched and no thread is started.
        if (CommonUtils.isNull(context)) {
            return;
        }

        // The holder may be null; in that case the cached branch is skipped and the fetch thread
        // still starts.
        SessionInfo sessionHolder = SolarEngine.getInstance().getThreadHolder();
        String cachedAdid = PrefsStore.getString("adid", "");

        // 检查缓存的广告ID是否存在且有效
        if (CommonUtils.isNotEmpty(cachedAdid) && CommonUtils.isNotNull(sessionHolder)) {
            // On a cache hit the limit state is forced to "close" rather than read back from
            // "gaid_limit_solarengine_state".
            sessionHolder.setAdid(cachedAdid);
            sessionHolder.setFlagged(true);
            sessionHolder.setLimitState("close");
            return;
        }

        // 缓存不存在或无效，在后台线程中获取广告ID
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs off the calling thread because
                // AdvertisingIdClient.getAdvertisingIdInfo is a blocking call that Play services
                // refuses on the main thread.
                fetchGaidNow(context);
            }
        }).start();
    }

    /**
     * 实际的广告ID获取逻辑实现
     *
     * @param context Android应用上下文
     */
    public static void fetchGaid(Context context) {
        // 再次检查上下文是否有效
        if (CommonUtils.isNull(context)) {
            return;
        }

        long startTimeMs = System.currentTimeMillis();
        SessionInfo sessionHolder = SolarEngine.getInstance().getThreadHolder();

        try {
            // This probes for the Play services class by name, so a missing library throws
            // ClassNotFoundException, an Exception, and control moves to the OAID fallback.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String gaid = adIdInfo.getId();
            boolean isLimitTrackingEnabled = adIdInfo.isLimitAdTrackingEnabled();

            // 设置广告追踪限制状态
            String limitState = isLimitTrackingEnabled ? "open" : "close";
            // A limited ID maps to "open" and an unlimited one to "close". The state is saved
            // before the ID check, so it is stored even when the ID is empty.
            sessionHolder.setLimitState(limitState);
            PrefsStore.setString("gaid_limit_solarengine_state", limitState);

            if (CommonUtils.isNotEmpty(gaid)) {
                sessionHolder.setAdid(gaid);
                sessionHolder.setFlagged(true);

                // 缓存广告ID
                PrefsStore.setString("adid", gaid);
                PrefsStore.setBoolean("is_save_adid", true);

                if (CommonUtils.isNotEmpty(gaid)) {
                    EventTracker.track("_gaid", gaid);
                }
            } else {
                // GAID为空，记录错误
                saveFailedGaid(sessionHolder, startTimeMs, "get gaid failed , gaid is null!");
            }
        } catch (Exception gaidError) {
            // 获取Google广告ID失败，尝试备用方式获取
            try {
                // Only an Exception reaches this fallback. An Error such as NoClassDefFoundError
                // skips it and goes to the Throwable handler below. The OAID result fills the same
                // "adid" slot and uses the same "_gaid" event name.
                OaidHelper oaidHelper = new OaidHelper();
                OaidHelper.OaidInfo oaidInfo = oaidHelper.fetchInfo(context);
                String oaid = oaidInfo.getOaid();
                boolean isLimitTrackingEnabled = oaidInfo.isOaidLimited();

                // 设置广告追踪限制状态
                String limitState = isLimitTrackingEnabled ? "open" : "close";
                sessionHolder.setLimitState(limitState);
                PrefsStore.setString("gaid_limit_solarengine_state", limitState);

                if (CommonUtils.isNotEmpty(oaid)) {
                    sessionHolder.setAdid(oaid);
                    // 缓存广告ID
                    PrefsStore.setString("adid", oaid);
                    PrefsStore.setBoolean("is_save_adid", true);

                    if (CommonUtils.isNotEmpty(oaid)) {
                        EventTracker.track("_gaid", oaid);
                    }
                } else {
                    // 备用方式获取的ID也为空，记录错误
                    saveFailedGaid(sessionHolder, startTimeMs, "get gaid failed , gaid is null!");
                }
            } catch (Exception e) {
                // 所有尝试都失败，记录错误
                saveFailedGaid(sessionHolder, startTimeMs, e.toString());
            }
        } catch (Throwable t) {
            // 非异常类错误，直接记录
            saveFailedGaid(sessionHolder, startTimeMs, t.toString());
        }
    }

    /**
     * 立即获取广告ID
     *
     * @param context Android应用上下文
     */
    public static void fetchGaidNow(Context context) {
        // Runs synchronously on the caller's thread; collectAdid calls it from its own new thread.
        fetchGaid(context);
    }

    /**
     * 记录广告ID获取失败事件
     *
     * @param startTimeMs 开始时间
     * @param errorExceptionInfo 异常信息
     */
    public static void reportAdidFailure(long startTimeMs, String errorExceptionInfo) {
        // For example, a start of 1000 ms and a current time of 1250 ms give the reason
        // "duration:250,errorMsg:" followed by the message.
        long durationTimeMillis = System.currentTimeMillis() - startTimeMs;
        String reason = "duration:" + durationTimeMillis + "," + "errorMsg:" + errorExceptionInfo;

        String tag = "SolarEngineSDK.DataCollationManager";
        String funcName = "sendAdidFailedRecord()";
        int sessionCount = 0;

        EventPayloadBuilder.recordLog(20019, reason, null, tag, funcName, sessionCount);
    }
}
