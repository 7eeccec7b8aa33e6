/*
 * Fetches Google Play install referrer details and saves them to PrefsStore, logging each outcome
 * through EventPayloadBuilder. requestInstallReferrer opens an InstallReferrerClient connection.
 * Its setup callback hands the response code to a background thread, which reads and stores the
 * details on success, records a failure on service errors, and closes the client on every path.
 * The "is_save_installreferrer" flag is set both after storing data and after a recorded failure,
 * so it marks a finished attempt rather than present data.
 */
package sdk.core.util;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tracking.collation.SolarEngine;
import analytics.tracking.sdk.core.model.SessionInfo;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.PrefsStore;

public class InstallReferrerHelper {

    /**
     * 关闭 InstallReferrerClient 连接，释放资源。
     */
    public static void closeReferrerClient(InstallReferrerClient referrerClient) {
        // Null-safe wrapper around endConnection.
        if (CommonUtils.isNotNull(referrerClient)) {
            referrerClient.endConnection();
        }
    }

    /**
     * 请求并处理 Install Referrer 数据
     *
     * @param context 应用上下文
     */
    public static void requestInstallReferrer(Context context) {
        // A null context returns without connecting or logging.
        if (CommonUtils.isNull(context)) {
            return;
        }

        // Exceptions thrown while building or connecting the client are logged with code 20017 and
        // the exception text instead of propagating; work done later on the background thread runs
        // outside this try.
        try {
            // 若已保存过 Install Referrer 数据，则同步标记到 SessionInfo
            final long startTimestamp = System.currentTimeMillis();
            SessionInfo sdkData = SolarEngine.getInstance().getThreadHolder();
            boolean hasSavedReferrerInfo =
                    PrefsStore.getBoolean("is_save_installreferrer", false);

            // A saved flag only marks the session; the connection is still attempted and may store
            // the details again.
            if (hasSavedReferrerInfo) {
                sdkData.setInstallReferrerSaved(true);
            }

            // 尝试创建 InstallReferrerClient
            final InstallReferrerClient referrerClient =
                    InstallReferrerClient.newBuilder(context).build();
            // startConnection returns at once and reports its result later through this listener.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {
                    // A fresh single-thread executor for each callback moves the blocking
                    // getInstallReferrer call off the callback thread; the shutdown right after
                    // submit lets the queued task finish and then ends the thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            switch (responseCode) {
                                case InstallReferrerClient.InstallReferrerResponse.OK:
                                    try {
                                        ReferrerDetails installReferrer =
                                                referrerClient.getInstallReferrer();
                                        long endTimestamp = System.currentTimeMillis();
                                        long duration = endTimestamp - startTimestamp;

                                        // Logs code 20015 when details arrived and 20016 when they
                                        // are null, with the elapsed time as the message.
                                        EventPayloadBuilder.recordLog(
                                                CommonUtils.isNull(installReferrer) ? 20016 : 20015,
                                                "duration:" + duration,
                                                null,
                                                "SolarEngineSDK.GetInstallReferrerClient",
                                                "onInstallReferrerSetupFinished()",
                                                0
                                        );
                                        if (CommonUtils.isNull(installReferrer)) {
                                            sendReferrerFailedEvent(startTimestamp);
                                        } else {
                                            // Stores the referrer string, the click and
                                            // install-begin times in client and server seconds,
                                            // the install version and the instant flag; a later
                                            // successful call overwrites them.
                                            PrefsStore.putBoolean("is_save_installreferrer", true);
                                            PrefsStore.putString("install_referrer", installReferrer.getInstallReferrer());
                                            PrefsStore.putLong("referrer_click_timestamp_seconds", installReferrer.getReferrerClickTimestampSeconds());
                                            PrefsStore.putLong("install_begin_timestamp_seconds", installReferrer.getInstallBeginTimestampSeconds());
                                            PrefsStore.putLong("referrer_click_timestamp_server_seconds", installReferrer.getReferrerClickTimestampServerSeconds());
                                            PrefsStore.putLong("install_begin_timestamp_server_seconds", installReferrer.getInstallBeginTimestampServerSeconds());
                                            PrefsStore.putString("install_version", installReferrer.getInstallVersion());
                                            PrefsStore.putBoolean("google_play_instant", installReferrer.getGooglePlayInstantParam());
                                        }
                                    } catch (RemoteException exception) {
                                        // 捕获远程异常并发送事件
                                        sendReferrerFailedEvent(startTimestamp);
                                    } finally {
                                        // 关闭连接
                                        closeReferrerClient(referrerClient);
                                    }
                                    break;

                                // Service errors are recorded as failures, which also sets the
                                // saved flag.
                                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                    // 处理异常反馈码
                                    sendReferrerFailedEvent(startTimestamp);
                                    closeReferrerClient(referrerClient);
                                    break;

                                // Any other response code only closes the client and leaves the
                                // saved flag and any stored data untouched.
                                default:
                                    closeReferrerClient(referrerClient);
                                    break;
                            }
                        }
                    });
                    executor.shutdown();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
        } catch (Exception exception) {
            // 捕获异常并记录日志
            EventPayloadBuilder.recordLog(20017,
                    exception.toString(),
                    null,
                    "SolarEngineSDK.GetInstallReferrerClient",
                    "connectInstallReferrerClient()",
                    0
            );
        }
    }


    /**
     * 发送 Install Referrer 失败事件并记录持续时间。
     *
     * @param startTimestamp 开始时间戳
     */
    public static void sendReferrerFailedEvent(long startTimestamp) {
        // Sets the saved flag even though no data was stored, then logs code 20016 with the
        // milliseconds elapsed since startTimestamp.
        PrefsStore.putBoolean("is_save_installreferrer", true);
        long endTimestamp = System.currentTimeMillis();
        long duration = endTimestamp - startTimestamp;

        EventPayloadBuilder.recordLog(20016,
                "duration:" + duration,
                null,
                "SolarEngineSDK.GetInstallReferrerClient",
                "sendInstallReferrerFailed()",
                0
        );
    }

    /**
     * 尝试请求 Install Referrer。
     *
     * @param applicationContext 应用上下文
     */
    public static void requestInstallReferrerIfReady(Context applicationContext) {
        // Only a null check guards the call, and requestInstallReferrer repeats that check itself.
        if (CommonUtils.isNull(applicationContext)) {
            return;
        }

        requestInstallReferrer(applicationContext);
    }


}
