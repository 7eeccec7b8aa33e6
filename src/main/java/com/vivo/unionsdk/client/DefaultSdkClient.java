/*
 * Concrete client that keeps the base class's init and process checks and sends nearly every
 * public SDK call to the SdkController singleton, usually with the arguments unchanged. initSdk
 * runs the base initSdk and then, only in the configured process, initialises SdkController with
 * configInfo. Apart from initSdk, only registerOrderResultEventHandler consults notMainProcess;
 * the other forwards run without that check.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

public class DefaultSdkClient extends BaseSdkClient {

    @Override
    public void cancelVibrate() {
        // Overrides the empty base method so that vibration calls reach the controller.
        SdkController.getInstance().cancelVibrate();
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
        //NO-OP
    }

    @Override
    public void exit(Activity context, VivoExitCallback vivoExitCallback) {
        SdkController.getInstance().exitGame(context, vivoExitCallback);
    }

    @Override
    public void gameVibrate(int hapticVibrationType) {
        SdkController.getInstance().playGameVibrate(hapticVibrationType);
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        SdkController.getInstance().queryRealNameInfo(activity, vivoRealNameInfoCallback);
    }

    @Override
    public ReportEntry getUserInfo(String authToken) {
        // The auth token is passed as the lookup key to findReportByPackage, and the ReportEntry
        // found is returned as is.
        return ReportManager.getInstance().findReportByPackage(authToken);
    }

    @Override
    public void initSdk(Context context, String packageName, Map<String, String> initData,
            SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        // The second argument reaches the base as its session id, so it must be non-empty. The
        // call must also be on the main thread, or IllegalArgumentException is thrown before any
        // setup.
        super.initSdk(context, packageName, initData, sdkInitCallback, initCallback);
        // notMainProcess is set by the base call just above, so the test sees this init's process
        // check.
        if (notMainProcess) {
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 228));
            return;
        }

        // configInfo here is the one the base call filled from initData, passed with a false flag.
        SdkController.getInstance().init(context, packageName, false, configInfo);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        SdkController.getInstance().openJump(jumpType);
    }

    @Override
    public void login(Activity context) {
        SdkController.getInstance().openAccountCenter(context);
    }

    @Override
    public void payForGame(Activity context, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        // payForGame, payV2, payNowV2 and payWithhold map to different controller entry points;
        // only payNowV2 passes a mode.
        SdkController.getInstance().payInternal(context, payInfo, payCallback);
    }

    @Override
    public void payNowV2(Activity context, VivoPayInfo payInfo, VivoPayCallback payCallback, int mode) {
        SdkController.getInstance().payWithCpOrderAndMode(context, payInfo, payCallback, mode);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback callback) {
        // Overrides the empty base method, which would otherwise drop the request and never call
        // the callback.
        SdkController.getInstance().signPay(activity, payInfo, callback);
    }

    @Override
    public void payV2(Activity context, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        SdkController.getInstance().payWithCpOrder(context, payInfo, payCallback);
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        SdkController.getInstance().payWithHold(activity, payInfo, callback);
    }

    @Override
    public void queryOrderResult(String orderNumber) {
        // The order number is forwarded to payWithInfoLater.
        SdkController.getInstance().payWithInfoLater(orderNumber);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback vibrateStatusCallback) {
        SdkController.getInstance().queryVibrateStatus(vibrateStatusCallback);
    }

    @Override
    public void recharge(Activity context, VivoRechargeInfo rechargeInfo, VivoPayCallback callback) {
        SdkController.getInstance().recharge(context, rechargeInfo, callback);
    }

    @Override
    public void registerAccountCallback(Activity context, VivoAccountCallback vivoAccountCallback) {
        SdkController.getInstance().addAccountCallback(context, vivoAccountCallback);
    }

    @Override
    public void registerLoginInfo(Activity activity, String accountId, String nickname, String userName, String authToken) {
        // There is no super call, so the base's ActivityStackManager step from state 2 or less to
        // 4 does not run for this client.
        SdkController.getInstance().registerLogin(activity, accountId, nickname, userName, authToken);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler missOrderEventHandler) {

        // In a secondary process the handler is dropped and never registered with the controller.
        if (notMainProcess) {
            return;
        }

        SdkController.getInstance().registerMissOrderHandler(context, missOrderEventHandler);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler secretaryHandler) {
        SdkController.getInstance().registerSecretaryHandler(context, secretaryHandler);
    }

    @Override
    public void reportOrderComplete(List<String> orderNumber, boolean needCheckOrderState) {
        //needCheckOrderState没有用到
        SdkController.getInstance().reportMessages(orderNumber);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
        SdkController.getInstance().reportRoleInfo(vivoRoleInfo);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback vivoCommunityCallback) {
        SdkController.getInstance().requestCommunity(vivoCommunityCallback);
    }

    @Override
    public void reset() {
        // Only the controller is released; this client's notMainProcess and configInfo keep their
        // values.
        SdkController.getInstance().release();
    }

    @Override
    public void sendCommand(Context context, String action, String packageName, VivoCallback callback) {
        // Forwards all four arguments unchanged, where the base version of this method does
        // nothing.
        SdkController.getInstance().callVivoUnion(context, action, packageName, callback);
    }

    @Override
    public void showCoolLight(int type) {
        SdkController.getInstance().showCoolLight(type);
    }
}
