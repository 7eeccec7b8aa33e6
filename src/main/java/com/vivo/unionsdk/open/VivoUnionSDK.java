/*
 * Static entry points the game calls. init passes the app id and config to SdkManager. Most other
 * methods look up SdkManager's proxy client on each call and forward their arguments to the
 * matching ISdkClient method, sometimes under a different name. getRealNameInfo instead goes
 * straight to RealNameQuery.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client2.RealNameQuery;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.shared.ISdkClient;

import java.util.List;

/** The SDK's public entry: each call goes to the client through SdkManager's proxy, which queues it until the client is ready. */
public class VivoUnionSDK {
    /**
     * Looked up on every call rather than cached, so each call reaches whichever proxy SdkManager
     * holds at that moment.
     */
    private static ISdkClient client() {
        return SdkManager.getInstance().getProxyClient();
    }

    public static void init(Context context, String appId, VivoConfigInfo configInfo) {
        // A null config is swapped for a default VivoConfigInfo, so SdkManager never receives
        // null.
        SdkManager.getInstance().init(context, appId, configInfo == null ? new VivoConfigInfo() : configInfo);
    }

    public static void onPrivacyAgreed(Context context) {
        client().onPrivacyAgreed(context);
    }

    public static void login(Activity activity) {
        client().login(activity);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        client().registerAccountCallback(activity, callback);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        client().payV2(activity, payInfo, callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        client().exit(activity, callback);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        client().getChannelInfo(callback);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        // Bypasses the proxy client; ISdkClient.getRealNameInfo is not used on this path.
        RealNameQuery.queryRealName(activity, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        // Reaches the client as registerOrderResultEventHandler; the "miss order" names exist only
        // on this facade.
        client().registerOrderResultEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String orderNumber) {
        client().queryOrderResult(orderNumber);
    }

    public static void reportOrderComplete(List<String> orderNumbers) {
        // The short form passes false for needCheckOrderState.
        reportOrderComplete(orderNumbers, false);
    }

    public static void reportOrderComplete(List<String> orderNumbers, boolean needCheckOrderState) {
        client().reportOrderComplete(orderNumbers, needCheckOrderState);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        client().reportRoleInfo(roleInfo);
    }
}
