/*
 * Implements the SDK client entry points on top of BaseSdkClient by delegating to shared
 * singletons: LoginManager for login and account state, PayManager for payments, MissOrderManager
 * for order results and PayReporter for event reports. initSdk must run first in the main process,
 * because it stores the context, app id and start time that later calls read. These include order
 * handler registration, order queries, the exit report and the jump toast. Several entry points
 * answer their callbacks at once with fixed values instead of doing any work. The real-name lookup
 * goes through HttpRequester with an anonymous listener and parser pair, and order work is posted
 * to the UI thread as SafetyTask instances.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.sdkplugin.missorder.MissOrderManager;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.session.LoginManager;
import com.vivo.unionsdk.url.CookieHelper;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnionSdkImpl extends BaseSdkClient {

    /**
     * Created only by registerOrderResultEventHandler; while it is null, queryOrderResult throws
     * and reportOrderComplete returns without doing anything.
     */
    private MissOrderManager orderHandler;

    /**
     * Set by initSdk in the main process and passed with every order status and pay result report.
     */
    private String appId;

    /**
     * Epoch milliseconds taken at init; the exit confirm handler subtracts it from the confirm
     * time to report how long the session lasted.
     */
    private long initTime;
    /**
     * Stays null when initSdk returned early outside the main process;
     * registerOrderResultEventHandler tests this to detect a missing init.
     */
    private Context context;

    public UnionSdkImpl() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initSdk(final Context context, final String appId, Map<String, String> configInfo, SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        super.initSdk(context, appId, configInfo, sdkInitCallback, initCallback);
        // Outside the main process only a debug line is logged, and none of the fields below are
        // set, so context, appId and initTime keep their defaults.
        if (notMainProcess) {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 84), Base64DecryptUtils.decrypt(new byte[]{}, 118));
            return;
        }
        LoginManager.getInstance().init(context, this.configInfo);
        this.context = context;
        this.appId = appId;
        ReportManager.getInstance().init(this.context);
        // Recorded before the startup report is sent, so the startup report and the later exit
        // duration use the same starting time.
        initTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 70), String.valueOf(initTime));
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 184), Base64DecryptUtils.decrypt(new byte[]{}, 109));
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 140), HexDecryptUtils.decrypt(new byte[]{}, 59));
        // Sends the startup event with version 1, the host package name and no extra argument.
        PayReporter.reportWithVersion(map, this.context, 1, this.context.getPackageName(), null);
    }

    @Override
    public void login(final Activity activity) {
        // Login work runs off the UI thread; the task keeps this client and the calling activity
        // for the steps that follow.
        final LoginTask loginTask = new LoginTask(this, activity);
        ThreadUtils.runOnWorkerThread(loginTask);
    }

    @Override
    public ReportEntry getUserInfo(String token) {
        // The token argument is not consulted; the result is whatever login info LoginManager
        // currently holds.
        return LoginManager.getInstance().getLoginInfo();
    }

    @Override
    public void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback vivoPayCallback) {
        PayManager.getInstance().startPay(activity, payInfo, vivoPayCallback);
    }

    @Override
    public void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback vivoPayCallback, int appType) {
        PayManager.getInstance().startPayWithType(activity, payInfo, vivoPayCallback, appType);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        // Every jump type gets the same short toast, which relies on the context stored by
        // initSdk.
        Toast.makeText(context, Base64DecryptUtils.decrypt(new byte[]{}, 26), Toast.LENGTH_SHORT).show();
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo mRechargeInfo, VivoPayCallback mPayCallBack) {
        // No recharge is performed; the callback receives code -11 and null data immediately on
        // the calling thread.
        mPayCallBack.onVivoPayResult(-11, null);
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback listener) {
        Map<String, String> map = new HashMap<>();
        // The open id and access token come from the order info held in MessageResources, parsed
        // into a ReportEntry, and are sent together with the general account parameters.
        ReportEntry reportEntry = CookieHelper.parseOrderInfo(MessageResources.orderInfo);
        String openId = reportEntry.getPreferredId();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 27), openId);
        String accessToken = reportEntry.getToken();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 173), accessToken);
        UrlHelpers.appendAccountGeneralParams(activity, map);

        DataLoadListener dataLoadListener = new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResponse data) {
                // The cast holds because the parser passed with this request only returns
                // RealNameInfo instances.
                RealNameInfo info = (RealNameInfo) data;
                int status = info.getStatus();
                // Example: code 200 with status 1 reports success with status 1, while code 200
                // with status -1, or any other code, goes to the failure callback.
                if (info.isSuccess()) {
                    listener.onGetRealNameInfoSucc(true, status);
                } else {
                    listener.onGetRealNameInfoFailed();
                }
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                listener.onGetRealNameInfoFailed();
            }
        };

        DataParser dataParser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject data) {
                RealNameInfo info = new RealNameInfo();
                // Both the code and the status are read from the top level of the response JSON
                // and copied into a fresh RealNameInfo.
                int code = JsonParser.getInt(data, Base64DecryptUtils.decrypt(new byte[]{}, 159));
                info.setCode(code);

                int status = JsonParser.getInt(data, HexDecryptUtils.decrypt(new byte[]{}, 50));
                info.setStatus(status);

                return info;
            }
            @Override
            public boolean ignorResultCodeCheck() {
                return true;
            }
        };

        // The listener and parser above are passed together, so the parsed RealNameInfo reaches
        // onDataLoadSucceeded and a load error reaches the failure callback.
        HttpRequester.request(Base64DecryptUtils.decrypt(new byte[]{}, 7), map, dataLoadListener, dataParser);
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback vivoAccountCallback) {
        LoginManager.getInstance().registerCallback(activity, vivoAccountCallback);
    }

    @Override
    public void registerOrderResultEventHandler(final Context context, MissOrderEventHandler handler) {
        // Outside the main process the call is a no-op; inside it, a null context means initSdk
        // has not run there, and the call fails fast.
        if (this.context == null && !notMainProcess) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 157));
        }
        if (notMainProcess) {
            return;
        }
        // Each call replaces the previous manager, so only the most recently registered handler
        // receives order results.
        orderHandler = new MissOrderManager(this.context, handler);

        // Registering an order handler also switches PayManager into sandbox mode.
        PayManager.getInstance().setSandbox(true);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        // A null handler is rejected with an exception; any other handler is answered at once.
        if (handler == null) {
            throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 242));
        }
        // The handler is told directly, with false and code 4, without any lookup.
        handler.onSecretaryEnable(false, 4);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        // The callback always receives the fixed value 3, synchronously.
        callback.onReceivedVibrateStatus(3);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback communityCallback) {
        // Always answers false with two empty strings, synchronously.
        communityCallback.onCommunityResult(false, "", "");
    }

    @Override
    public void exit(Activity activity, final VivoExitCallback exitCallback) {
        // Without an activity to host the dialog or a callback to notify, exit returns silently
        // and no callback fires.
        if (null == activity) {
            return;
        }
        if (null == exitCallback) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(Base64DecryptUtils.decrypt(new byte[]{}, 100));
        // Cancel closes the dialog and only notifies the callback; nothing is released or
        // reported.
        builder.setNegativeButton(HexDecryptUtils.decrypt(new byte[]{}, 23),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        exitCallback.onExitCancel();
                    }
                });
        builder.setPositiveButton(Base64DecryptUtils.decrypt(new byte[]{}, 84), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                exitCallback.onExitConfirm();
                // Payment resources are released only after the callback has been told of the
                // confirmation.
                PayManager.getInstance().release();
                long exitTime = System.currentTimeMillis();
                // Example: init at 1,000 ms and confirm at 61,000 ms gives a session length of
                // 60,000 ms.
                long lastTime = exitTime - initTime;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(HexDecryptUtils.decrypt(new byte[]{}, 232), String.valueOf(System.currentTimeMillis()));
                map.put(Base64DecryptUtils.decrypt(new byte[]{}, 152), Base64DecryptUtils.decrypt(new byte[]{}, 119));
                map.put(HexDecryptUtils.decrypt(new byte[]{}, 151), String.valueOf(lastTime));
                PayReporter.reportWithVersion(map, context, 1, context.getPackageName(), null);
            }
        });
        // Neither the back key nor a touch outside closes the dialog, so the user leaves only
        // through one of the two buttons.
        AlertDialog dialog = builder.setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void queryOrderResult(final String orderNumber) {
        // Fails fast when no order handler has been registered.
        if (orderHandler == null) {
            throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 215));
        }
        // The lookup is posted to the UI thread while the report below is sent right away, so the
        // report does not wait for the result.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                orderHandler.reportPayResult(orderNumber, appId);
            }
        });
        PayReporter.reportWithParams(context, Base64DecryptUtils.decrypt(new byte[]{}, 171));
    }

    @Override
    public void reportOrderComplete(List<String> orderNumbers, boolean succ) {
        if (orderHandler == null) {
            return;
        }
        // The status report is posted to the UI thread; the joining and reporting below run on the
        // calling thread without waiting for it.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                orderHandler.reportOrderStatus(orderNumbers, appId);
            }
        });
        // Joins the order numbers with a separator between items: for [a, b, c] the loop appends
        // a, sep, b, sep, c, with none after the last. An empty list yields an empty string, so no
        // report is sent.
        StringBuilder orderResults = new StringBuilder();
        for (int i = 0; i < orderNumbers.size(); i++) {
            orderResults.append(orderNumbers.get(i));
            if (i < orderNumbers.size() - 1) {
                orderResults.append(HexDecryptUtils.decrypt(new byte[]{}, 179));
            }
        }
        // A true result from containsAnyTransNo selects the first of the two values reported
        // below.
        boolean notContainTrans = orderHandler.containsAnyTransNo(orderNumbers);
        if (!TextUtils.isEmpty(orderResults.toString())) {
            PayReporter.reportWithParams(context, Base64DecryptUtils.decrypt(new byte[]{}, 61), (notContainTrans ? Base64DecryptUtils.decrypt(new byte[]{}, 192) : HexDecryptUtils.decrypt(new byte[]{}, 192)), orderResults.toString());
        }
    }

    /**
     * Response holder for the real-name lookup; the constructor is private, so instances come only
     * from code inside UnionSdkImpl, namely the parser in getRealNameInfo.
     */
    public static class RealNameInfo extends DataResponse {

        private RealNameInfo() {
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Both conditions must hold: code 200 alone is not a success if status is -1.
         */
        public boolean isSuccess() {
            return code == 200 && status != -1;
        }

        public int status;
        public int code;
    }
}
