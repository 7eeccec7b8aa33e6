/*
 * Declares every operation a client performs: account, several pay flows, order reports,
 * real-name, vibration, jumps and generic named calls. VivoUnionSDK and SdkCall reach
 * implementations only through the instance that SdkManager.getProxyClient returns. Any method
 * added here must therefore be implemented by each client and by that proxy.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.unionsdk.open.*;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

/** What the SDK's clients do; the facade reaches them through SdkManager's proxy. */
public interface ISdkClient {
    void cancelVibrate();
    void doAuthentication(AuthenticCallback dataCallback, Activity activity, String sessionId);
    /**
     * Receives the object that SdkCall.call sends; the implementation tells the request apart by
     * getCall's name and answers through its SdkCallback.
     */
    void doCall(SdkCall call);
    void exit(Activity activity, VivoExitCallback exitCallback);
    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);
    void gameVibrate(int hapticVibrationType);
    void getChannelInfo(ChannelInfoCallback callback);
    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);
    ReportEntry getUserInfo(String token);
    String getVersion();
    /**
     * Takes the init data as a string map plus two separate callbacks for the init result.
     */
    void initSdk(Context context, String appId, Map<String, String> initData, SdkInitCallback sdkInitCallback, InitCallback initCallback);
    void jumpGameCenter(Activity activity);
    void jumpTo(VivoConstants.JumpType jumpType);
    void login(Activity activity);
    void onCrash(Throwable throwable);
    void onPrivacyAgreed(Context context);
    void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);
    /**
     * Same inputs as payV2 plus an int mode; the facade only ever calls payV2.
     */
    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int mode);
    void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback callback);
    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);
    void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);
    void queryOrderResult(String orderNumber);
    void queryVibrateStatus(VibrateStatusCallback callback);
    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);
    void registerAccountCallback(Activity activity, VivoAccountCallback callback);
    void registerLoginInfo(Activity activity, String accountId, String nickname, String userName, String authToken);
    /**
     * The facade's registerMissOrderEventHandler and queryMissOrderResult arrive here and at
     * queryOrderResult.
     */
    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);
    void registerSecretaryHandler(Context context, SecretaryHandler handler);
    /**
     * needCheckOrderState is false whenever the facade's one-argument overload is used.
     */
    void reportOrderComplete(List<String> orderNumbers, boolean needCheckOrderState);
    void reportRoleInfo(VivoRoleInfo roleInfo);
    void requestCommunityInfo(VivoCommunityCallback callback);
    void reset();
    void sendCommand(Context context, String action, String packageName, VivoCallback callback);
    void showCoolLight(int type);
}
