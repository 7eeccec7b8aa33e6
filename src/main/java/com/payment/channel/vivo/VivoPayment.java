/*
 * Connects the vivo union SDK to the PayBase payment framework. init wires up the account
 * callback, the channel-info fetch, the exit and settings hooks and a polling task whose stop
 * triggers checkLogin. pay stores the order in currentOrder and hands it to a new PaymentOrder,
 * which signs the parameters and calls VivoUnionSDK.payV2. When no account id is saved yet, it
 * first sets payStarted and triggers a login; the account callback then saves the id and restarts
 * the payment. Results arrive through payCallback, onActivityResult or the onResume timeout check,
 * and set a code on currentOrder before onPayFinish. The shared state is currentOrder,
 * payInProgress, payStarted and realNameVerified, so init must run before pay.
 */
package com.payment.channel.vivo;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.hgj.api.IInApp;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.pay.base.PayBase;
import com.evtelin.dispatch.facade.AdSdk;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.init.AppSdk;
import app.promo.banner.ConfigManager;
import app.core.messaging.MessageDispatcher;
import app.core.sdk.module.callback.ErrorReporter;
import game.sdk.base.util.common.ActivityHelper;
import app.util.AppLogger;
import app.util.MmkvStore;
import app.util.ProcessUtils;
import game.sdk.pay.callback.ResultCallback;
import app.model.AuthInfo;
import app.model.NamedCount;
import app.model.RequestInfo;
import app.model.Response2;
import app.config.xml.CallbackDispatcher;
import app.config.xml.OrderParams;
import app.config.xml.PaySdk;
import app.config.xml.SessionManager;
import app.hook.LoginTipDialog;
import app.hook.PollingTask;
import app.hook.SignUtils;
import app.sdk.callback.LoginCallback;
import app.sdk.account.UnionSdkManager;
import app.util2.AppUtils;
import app.ui.facade.TextFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPayment extends PayBase {
    /**
     * getPayType and getPayAttribute return the literals 107 and 3 rather than these constants, so
     * changing a value here means changing it in those methods too.
     */
    public static final int PAY_TYPE_VIVO = 107;
    public static final int PAY_ATTRIBUTE = 3;
    public static final String CHANNEL_KEY = null;
    public static final String LOG_TAG = null;

    /**
     * One payment attempt. A new instance is made in pay and again in the account callback when a
     * login was pending. Its constructor and startPay read the outer currentOrder, so that field
     * must already hold the order when it is built.
     */
    public class PaymentOrder {
        public ProgressDialog progressDialog;
        public String appId;
        public String signKey;
        public String cpOrderNo;
        public String vivoSignature;

        public PaymentOrder() {
            // appId is sent to the SDK and signed. signKey is used only as the key for
            // SignUtils.sign in startPay.
            this.appId = TextFacade.shared().decodeText(Base64DecryptUtils.decrypt(new byte[0], 160));
            TextFacade.shared().decodeText(HexDecryptUtils.decrypt(new byte[0], 183));
            this.signKey = TextFacade.shared().decodeText(Base64DecryptUtils.decrypt(new byte[0], 240));
            // The merchant order number comes from generateOrderId, which appends device model,
            // serial and the optional note and can run long.
            this.cpOrderNo = VivoPayment.this.generateOrderId();
            // Ids of 64 characters or more are cut to their first 60, so a 70-character id keeps
            // characters 0 to 59, while a 63-character id is left whole.
            if (this.cpOrderNo.length() >= 64) {
                this.cpOrderNo = this.cpOrderNo.substring(0, 60);
            }
            Double.parseDouble(formatPrice(VivoPayment.this.currentOrder.getLevel()));
            String str = "" + VivoPayment.this.currentOrder.getLevel();
            VivoPayment.this.currentOrder.getSource();
            VivoPayment.this.currentOrder.getSource();
            this.vivoSignature = null;
        }

        /**
         * Splits a whole number into an integer part and two trailing digits. For i >= 100 the
         * result is i/100, a separator string, then the tens and ones digits; 1234 gives "12", the
         * separator, "3", "4". Values 1 to 9 and 10 to 99 get their own fixed prefix followed by
         * the number.
         */
        public final String formatPrice(int i) {
            if (i > 0 && i < 10) {
                return HexDecryptUtils.decrypt(new byte[0], 156) + i;
            }
            if (i >= 10 && i < 100) {
                return Base64DecryptUtils.decrypt(new byte[0], 247) + i;
            }
            // Only zero and negative values reach this branch, since 1 to 99 returned above.
            if (i < 100) {
                return HexDecryptUtils.decrypt(new byte[0], 8);
            }
            int i2 = i / 100;
            int i3 = (i % 100) / 10;
            int i4 = i % 10;
            return i2 + HexDecryptUtils.decrypt(new byte[0], 139) + i3 + i4;
        }

        /**
         * Two paths. With no saved account id, it sets payStarted and starts a login instead of
         * paying; the account callback in startPaymentFlow saves the id and calls startPay on a
         * fresh PaymentOrder. With an id, it shows a progress dialog and builds and submits the
         * signed order 500 ms later.
         */
        public void startPay() {
            String savedOrderNo = VivoPayment.this.getSavedOrderNo();
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 220), HexDecryptUtils.decrypt(new byte[0], 34) + savedOrderNo);
            if (TextUtils.isEmpty(savedOrderNo)) {
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 50), Base64DecryptUtils.decrypt(new byte[0], 120));
                VivoPayment.this.payStarted = true;
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 231), HexDecryptUtils.decrypt(new byte[0], 86));
                AdSdk.getInstance().event(AppSdk.getSdk().getContext(), HexDecryptUtils.decrypt(new byte[0], 66));
                VivoUnionSDK.login(AppSdk.getSdk().getCurrentActivity());
                return;
            }
            // The dialog is dismissed at the start of the delayed runnable, so it stays on screen
            // for the 500 ms wait.
            this.progressDialog = ProgressDialog.show(AppSdk.getSdk().getContext(), HexDecryptUtils.decrypt(new byte[0], 193), HexDecryptUtils.decrypt(new byte[0], 145));
            // Computed once and used both as a signed parameter and as the notify URL. This keeps
            // the signed value and the value sent to the SDK identical.
            final String encryptPayload = Utils.encryptPayload(HexDecryptUtils.decrypt(new byte[0], 235), Base64DecryptUtils.decrypt(new byte[0], 29));
            // new Handler() binds to the calling thread's Looper, so startPay has to be called
            // from a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PaymentOrder.this.progressDialog != null) {
                        PaymentOrder.this.progressDialog.dismiss();
                    }
                    // The id is read again when the runnable runs and is passed as extUid.
                    String savedOrderNo2 = VivoPayment.this.getSavedOrderNo();
                    // Every value put into this map is also set on the VivoPayInfo builder below:
                    // app id, order number, amount, product name and description (both the order
                    // source), notify URL and ext info. Changing one side without the other would
                    // make the signed values differ from the sent ones.
                    HashMap<String, String> hashMap = new HashMap<>();
                    String str = PaymentOrder.this.appId;
                    hashMap.put(HexDecryptUtils.decrypt(new byte[0], 0), str);
                    String str2 = PaymentOrder.this.cpOrderNo;
                    hashMap.put(HexDecryptUtils.decrypt(new byte[0], 219), str2);
                    // The amount is the raw level as a decimal string, for example level 600
                    // becomes "600". formatPrice is not used for the sent amount.
                    String str3 = "" + VivoPayment.this.currentOrder.getLevel();
                    hashMap.put(HexDecryptUtils.decrypt(new byte[0], 91), str3);
                    String source = VivoPayment.this.currentOrder.getSource();
                    hashMap.put(HexDecryptUtils.decrypt(new byte[0], 119), source);
                    String source2 = VivoPayment.this.currentOrder.getSource();
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[0], 111), source2);
                    String str4 = encryptPayload;
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[0], 128), str4);
                    // The ext info JSON carries the device IMEI, the package name and the order's
                    // label and note. A JSONException is only printed, so a partly filled object
                    // is still signed and sent.
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put(HexDecryptUtils.decrypt(new byte[0], 211), Utils.getDeviceImei());
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[0], 89), Utils.getPackageName());
                        jSONObject.put(HexDecryptUtils.decrypt(new byte[0], 186), VivoPayment.this.currentOrder.getLabel());
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[0], 252), VivoPayment.this.currentOrder.getNote());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[0], 64), jSONObject.toString());
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 160), HexDecryptUtils.decrypt(new byte[0], 127) + jSONObject.toString());
                    // The signature is taken only after every map entry is in place; entries added
                    // after this line would not be covered.
                    PaymentOrder.this.vivoSignature = SignUtils.sign(hashMap, PaymentOrder.this.signKey);
                    VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                    builder.setProductName(VivoPayment.this.currentOrder.getSource()).setProductDesc(VivoPayment.this.currentOrder.getSource()).setCpOrderNo(PaymentOrder.this.cpOrderNo).setNotifyUrl(encryptPayload).setOrderAmount("" + VivoPayment.this.currentOrder.getLevel()).setVivoSignature(PaymentOrder.this.vivoSignature).setAppId(PaymentOrder.this.appId).setExtInfo(jSONObject.toString()).setExtUid(savedOrderNo2);
                    VivoPayInfo build = builder.build();
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 58), HexDecryptUtils.decrypt(new byte[0], 9) + build.toMapParams().toString());
                    // The outcome is delivered asynchronously to payCallback.
                    VivoUnionSDK.payV2(AppSdk.getSdk().getCurrentActivity(), build, VivoPayment.this.payCallback);
                }
            }, 500L);
        }
    }

    public VivoPayment() {
        Executors.newScheduledThreadPool(1);
    }

    @Override
    public String getFeeInfoFileName() {
        return Base64DecryptUtils.decrypt(new byte[0], 53);
    }

    @Override
    public int getPayAttribute() {
        return 3;
    }

    @Override
    public int getPayType() {
        return 107;
    }

    /**
     * Single thread that runs payStateManager every 200 ms once startScheduledTasks has started
     * it.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * True from pay until onPayFinish. onResume uses it to detect a return from the payment screen
     * with no result yet.
     */
    public Boolean payInProgress = Boolean.FALSE;
    /**
     * Set by pay and read by PaymentOrder, generateOrderId, payCallback and onActivityResult
     * without null checks, so those paths expect pay to have run first.
     */
    public OrderParams currentOrder = null;
    public LoginTipDialog payDialog;
    /**
     * Counts onResume calls; only the first one schedules the missed-order query.
     */
    public int resumeCount = 0;
    /**
     * Set when pay had to start a login first; the account callback checks it to resume the
     * payment.
     */
    public boolean payStarted;
    /**
     * Set by the account callback on both the success and reset paths. checkLogin's 15-second
     * retry only logs in again while it is still false.
     */
    public boolean realNameVerified;
    /**
     * Polling task stopped by channelCallback. Its stop listener, set in startScheduledTasks, runs
     * checkLogin.
     */
    public PollingTask payStateManager = new PollingTask();

    /**
     * Logs in only in the main process, only when the current context's class is the configured
     * main activity or the launcher activity, and only when AppUtils.isFlag1Enabled is true. When
     * the flag is off, it sends callback event code 2 instead. The first two checks just log and
     * do nothing else.
     */
    public final void checkLogin() {
        if (!ProcessUtils.isMainProcess(AppSdk.getSdk().getContext())) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 168), HexDecryptUtils.decrypt(new byte[0], 150));
        } else if (isOtherActivity(AppSdk.getSdk().getContext())) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 101), Base64DecryptUtils.decrypt(new byte[0], 214));
        } else {
            boolean authEnabled = AppUtils.isFlag1Enabled();
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 181), HexDecryptUtils.decrypt(new byte[0], 14) + authEnabled);
            if (authEnabled) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 128), HexDecryptUtils.decrypt(new byte[0], 247));
                AdSdk.getInstance().event(AppSdk.getSdk().getContext(), Base64DecryptUtils.decrypt(new byte[0], 162));
                VivoUnionSDK.login(AppSdk.getSdk().getCurrentActivity());
                // Retry the login once if no account callback arrived in time
                MessageDispatcher.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!VivoPayment.this.realNameVerified) {
                            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 253), Base64DecryptUtils.decrypt(new byte[0], 150));
                            VivoUnionSDK.login(AppSdk.getSdk().getCurrentActivity());
                        }
                    }
                }, 15000L);
            } else {
                sendCallbackEvent(HexDecryptUtils.decrypt(new byte[0], 250), 2);
            }
        }
    }

    /**
     * Looks up the package's own info, then queries activities for an intent built from the stored
     * action and category strings, limited to that package. It returns the class name of the first
     * match. A null context or a package lookup failure gives null.
     */
    public final String findLauncherActivity(Context context) {
        if (context == null) {
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }
        Intent intent = new Intent(HexDecryptUtils.decrypt(new byte[0], 161), null);
        intent.addCategory(HexDecryptUtils.decrypt(new byte[0], 59));
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 89), Base64DecryptUtils.decrypt(new byte[0], 137) + resolveInfo);
        }
        ResolveInfo resolveInfo = queryIntentActivities.iterator().next();
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Returns false when the context's class name equals either the configured main activity or
     * the launcher activity, and true otherwise. For example, when the context is the launcher
     * activity, z2 is true, so the method returns false and checkLogin goes on to log in.
     */
    public final boolean isOtherActivity(Context context) {
        String mainActivityName = ConfigManager.getInstance().getMainActivityName();
        String findLauncherActivity = findLauncherActivity(context);
        String name = context != null ? context.getClass().getName() : "";
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 20), Base64DecryptUtils.decrypt(new byte[0], 11) + mainActivityName + Base64DecryptUtils.decrypt(new byte[0], 86) + name + HexDecryptUtils.decrypt(new byte[0], 92) + findLauncherActivity);
        boolean z = true;
        boolean z2 = mainActivityName.equals(name) || findLauncherActivity.equals(name);
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 173), Base64DecryptUtils.decrypt(new byte[0], 75) + z2);
        if (z2) {
            z = false;
        }
        return z;
    }

    /**
     * Called 5 seconds after the first onResume and when payCallback gets -100. An empty saved id
     * is only logged; the query is still issued with the empty string.
     */
    public final void queryMissedOrders() {
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 90), Base64DecryptUtils.decrypt(new byte[0], 207));
        String savedOrderNo = getSavedOrderNo();
        if (TextUtils.isEmpty(savedOrderNo)) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[0], 125), Base64DecryptUtils.decrypt(new byte[0], 157));
        }
        VivoUnionSDK.queryMissOrderResult(savedOrderNo);
    }

    /**
     * The default of "" is what startPay treats as no logged-in account.
     */
    public final String getSavedOrderNo() {
        return MmkvStore.getMMKV().getString(HexDecryptUtils.decrypt(new byte[0], 86), "");
    }

    /**
     * Written by the account callback with its second argument before any pending payment is
     * restarted.
     */
    public final void saveOrderNo(String str) {
        MmkvStore.getMMKV().putString(HexDecryptUtils.decrypt(new byte[0], 217), str);
    }

    /**
     * Maps the SDK result onto currentOrder. 0 becomes code 0 and stores the transaction number in
     * SessionManager for orderCallback to report later. -1 becomes code 2, and any other value
     * except -100 becomes code 1. -100 only triggers a missed-order query and returns without
     * onPayFinish, so payInProgress stays true.
     */
    public VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 100), Base64DecryptUtils.decrypt(new byte[0], 182) + orderResultInfo.getCpOrderNumber() + Base64DecryptUtils.decrypt(new byte[0], 218) + i);
            if (i != -1) {
                if (i == 0) {
                    VivoPayment.this.currentOrder.setCode(0);
                    VivoPayment.this.currentOrder.setMessage(HexDecryptUtils.decrypt(new byte[0], 98));
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 122), Base64DecryptUtils.decrypt(new byte[0], 37) + VivoPayment.this.currentOrder.getLabel());
                    // Stays empty when no result info is given, so an empty transaction number is
                    // stored.
                    String str = "";
                    if (orderResultInfo != null) {
                        str = orderResultInfo.getTransNo();
                    }
                    SessionManager.getInstance().appendEntry(Base64DecryptUtils.decrypt(new byte[0], 139), str);
                    // Stores the order label as access key and the transaction number as secret,
                    // which orderCallback later reports as complete and removes.
                    SessionManager.getInstance().addKeyedListener(Base64DecryptUtils.decrypt(new byte[0], 28), new AuthInfo.AuthInfoBuilder().setAccessKey(VivoPayment.this.currentOrder.getLabel()).setSecret(str).build());
                } else if (i == -100) {
                    queryMissedOrders();
                    return;
                } else {
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 228), Base64DecryptUtils.decrypt(new byte[0], 183) + (orderResultInfo != null ? orderResultInfo.getProductPrice() : Base64DecryptUtils.decrypt(new byte[0], 196)));
                    VivoPayment.this.currentOrder.setCode(1);
                    VivoPayment.this.currentOrder.setMessage(HexDecryptUtils.decrypt(new byte[0], 153));
                }
            } else {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 145), Base64DecryptUtils.decrypt(new byte[0], 29) + (orderResultInfo != null ? orderResultInfo.getProductPrice() : Base64DecryptUtils.decrypt(new byte[0], 20)));
                VivoPayment.this.currentOrder.setCode(2);
                VivoPayment.this.currentOrder.setMessage(Base64DecryptUtils.decrypt(new byte[0], 85));
            }
            VivoPayment vivoPayment = VivoPayment.this;
            vivoPayment.onPayFinish(vivoPayment.currentOrder);
        }
    };
    /**
     * Ignores unsuccessful responses. On success it looks up the stored AuthInfo under the
     * request's app name, or "" when requestInfo is null. It then reports its secret to vivo as a
     * completed order and removes both the entry and the keyed listener for that secret.
     */
    public ResultCallback orderCallback = new ResultCallback() {
        @Override
        public void onResult(Response2 response2, RequestInfo requestInfo) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 202), Base64DecryptUtils.decrypt(new byte[0], 235) + response2.isSuccess());
            if (!response2.isSuccess()) {
                return;
            }
            AuthInfo findKeyedListener = SessionManager.getInstance().findKeyedListener(Base64DecryptUtils.decrypt(new byte[0], 253), requestInfo != null ? requestInfo.getAppName() : "");
            if (findKeyedListener != null) {
                String secret = findKeyedListener.getSecret();
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 87), Base64DecryptUtils.decrypt(new byte[0], 134));
                VivoUnionSDK.reportOrderComplete(Arrays.asList(secret), true);
                SessionManager.getInstance().removeEntryValue(Base64DecryptUtils.decrypt(new byte[0], 98), secret);
                SessionManager.getInstance().removeKeyedListener(Base64DecryptUtils.decrypt(new byte[0], 58), secret);
                return;
            }
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 120), HexDecryptUtils.decrypt(new byte[0], 247));
        }
    };
    /**
     * Any result from AppSdk stops the polling task; the stop listener registered in
     * startScheduledTasks then runs checkLogin.
     */
    public AppSdk.ResultCallback channelCallback = new AppSdk.ResultCallback() {
        @Override
        public void onResult(int i) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 89), HexDecryptUtils.decrypt(new byte[0], 181));
            VivoPayment.this.payStateManager.setStopped(true);
        }
    };
    /**
     * Attached to payDialog in the account callback's reset path. Cancelling kills the app's
     * processes, while logout starts a fresh vivo login.
     */
    public LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onCancel() {
            AppUtils.killAppProcesses(AppSdk.getSdk().getCurrentActivity());
        }

        @Override
        public void onLogout() {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 107), HexDecryptUtils.decrypt(new byte[0], 4));
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 164), Base64DecryptUtils.decrypt(new byte[0], 60));
            AdSdk.getInstance().event(AppSdk.getSdk().getContext(), HexDecryptUtils.decrypt(new byte[0], 209));
            VivoUnionSDK.login(AppSdk.getSdk().getCurrentActivity());
        }
    };

    /**
     * The id is built from the formatted current time, the last three digits of the millisecond
     * clock, four characters of a formatted random number, then device model, serial and, when
     * present, the order note. With 1700000000123 ms, the digits taken are "123".
     */
    public final String generateOrderId() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[0], 163));
        long currentTimeMillis = System.currentTimeMillis();
        String valueOf = String.valueOf(currentTimeMillis);
        String str = "" + simpleDateFormat.format(new Date(currentTimeMillis));
        String substring = valueOf.substring(valueOf.length() - 3, valueOf.length());
        String str2 = str + substring;
        // nextInt() & 4294967295L turns the signed int into its unsigned value as a long, so -1
        // becomes 4294967295 and the formatted number never carries a minus sign.
        String substring2 = String.format(Base64DecryptUtils.decrypt(new byte[0], 124), Long.valueOf(new Random().nextInt() & 4294967295L)).substring(0, 4);
        String str3 = str2 + substring2 + Base64DecryptUtils.decrypt(new byte[0], 32);
        String deviceModelCode = Utils.getDeviceModelCode();
        String decrypt2 = HexDecryptUtils.decrypt(new byte[0], 163);
        // Reads currentOrder.getNote(), so currentOrder must be set; pay does this before creating
        // PaymentOrder.
        return (str3 + deviceModelCode + decrypt2 + Utils.getDeviceSerial()) + ((this.currentOrder.getNote() == null || this.currentOrder.getNote().isEmpty()) ? "" : HexDecryptUtils.decrypt(new byte[0], 93) + this.currentOrder.getNote());
    }

    /**
     * For an IInApp context, the first call wires the whole vivo integration and then loads fee
     * info. Later calls return true at once. Other contexts only load fee info and report it.
     */
    @Override
    public boolean init(Context context) {
        if (context instanceof IInApp) {
            if (!isInited()) {
                // The flag is set before the setup steps and before initFeeInfo, so after a failed
                // fee load a second call returns true without retrying.
                this.mIsInited = true;
                this.payStarted = false;
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 224), HexDecryptUtils.decrypt(new byte[0], 199));
                SessionManager.getInstance().addListener(this.orderCallback);
                Application application = AppSdk.getSdk().getApplication();
                UnionSdkManager.getInstance().initApplication(application);
                // The account callback must be registered before polling starts, because polling's
                // stop leads to checkLogin and a login whose result arrives there.
                startPaymentFlow();
                checkChannelInfo();
                setupExitCallbacks(application);
                startScheduledTasks();
                exitGame();
                if (initFeeInfo(context)) {
                    onInitFinish();
                } else {
                    return false;
                }
            }
            return true;
        } else if (!initFeeInfo(context)) {
            return false;
        } else {
            onInitFinish();
            return true;
        }
    }

    /**
     * Registers the vivo account callback. reportError is the path that saves the account id and
     * resumes a pending payment; reset and setErrorCode both send callback event code 1.
     */
    public final void startPaymentFlow() {
        Activity currentActivity = AppSdk.getSdk().getCurrentActivity();
        UnionSdkManager.getInstance().registerAccountCallback(currentActivity, new ErrorReporter() {
            @Override
            public void reportError(String str, String str2, String str3) {
                VivoPayment.this.realNameVerified = true;
                if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 180), Base64DecryptUtils.decrypt(new byte[0], 122));
                    AdSdk.getInstance().event(AppSdk.getSdk().getContext(), Base64DecryptUtils.decrypt(new byte[0], 174));
                }
                // Code 0 tells CallbackDispatcher listeners the login went through; a real-name
                // query follows.
                VivoPayment.this.sendCallbackEvent(HexDecryptUtils.decrypt(new byte[0], 229), 0);
                VivoPayment.this.checkRealName();
                // The id must be saved before startPay below runs. Otherwise startPay would find
                // an empty id and start another login instead of paying.
                VivoPayment.this.saveOrderNo(str2);
                // A payment requested before the login finished is started now
                if (VivoPayment.this.payStarted) {
                    new PaymentOrder().startPay();
                }
            }

            @Override
            public void reset() {
                VivoPayment.this.sendCallbackEvent(HexDecryptUtils.decrypt(new byte[0], 78), 1);
                VivoPayment.this.realNameVerified = true;
                // The dialog is created once and reused on later resets.
                if (VivoPayment.this.payDialog == null) {
                    VivoPayment.this.payDialog = new LoginTipDialog(AppSdk.getSdk().getContext());
                }
                VivoPayment.this.payDialog.setListener(VivoPayment.this.loginCallback);
                VivoPayment.this.payDialog.show();
            }

            @Override
            public void setErrorCode(int i) {
                VivoPayment.this.sendCallbackEvent(Base64DecryptUtils.decrypt(new byte[0], 77), 1);
            }
        });
    }

    /**
     * A failed real-name lookup is ignored; a successful one is forwarded to reportRealNameStatus.
     */
    public final void checkRealName() {
        VivoUnionSDK.getRealNameInfo(AppSdk.getSdk().getCurrentActivity(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoFailed() {
            }

            @Override
            public void onGetRealNameInfoSucc(boolean z, int i) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 245), HexDecryptUtils.decrypt(new byte[0], 66) + z + Base64DecryptUtils.decrypt(new byte[0], 225) + i);
                VivoPayment.this.reportRealNameStatus(z, i);
            }
        });
    }

    /**
     * Builds two labels and sends them as one analytics event. The first depends on z, with a
     * separate value and event when z is false and the flag is on. The second depends on i: 18 or
     * more, 1 to 17 with the flag on, or a default otherwise. For example, i = 16 with the flag on
     * takes the middle branch and also adds "16" to the map. i is added only when positive.
     */
    public final void reportRealNameStatus(boolean z, int i) {
        String decrypt2 = Base64DecryptUtils.decrypt(new byte[0], 175);
        boolean authEnabled = AppUtils.isFlag1Enabled();
        if (z) {
            decrypt2 = Base64DecryptUtils.decrypt(new byte[0], 195);
        } else if (authEnabled) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 139), Base64DecryptUtils.decrypt(new byte[0], 74));
            AdSdk.getInstance().event(AppSdk.getSdk().getContext(), Base64DecryptUtils.decrypt(new byte[0], 208));
            decrypt2 = HexDecryptUtils.decrypt(new byte[0], 52);
        }
        String decrypt3 = HexDecryptUtils.decrypt(new byte[0], 150);
        if (i >= 18) {
            decrypt3 = HexDecryptUtils.decrypt(new byte[0], 249);
        } else if (i < 18 && i > 0 && authEnabled) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Base64DecryptUtils.decrypt(new byte[0], 126), HexDecryptUtils.decrypt(new byte[0], 165));
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 192), HexDecryptUtils.decrypt(new byte[0], 239));
            AdSdk.getInstance().event(AppSdk.getSdk().getContext(), HexDecryptUtils.decrypt(new byte[0], 128), hashMap);
            decrypt3 = Base64DecryptUtils.decrypt(new byte[0], 110);
        }
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put(Base64DecryptUtils.decrypt(new byte[0], 117), decrypt2);
        hashMap2.put(Base64DecryptUtils.decrypt(new byte[0], 111), decrypt3);
        hashMap2.put(HexDecryptUtils.decrypt(new byte[0], 88), HexDecryptUtils.decrypt(new byte[0], 216));
        if (i > 0) {
            hashMap2.put(HexDecryptUtils.decrypt(new byte[0], 201), String.valueOf(i));
        }
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 150), HexDecryptUtils.decrypt(new byte[0], 46));
        AdSdk.getInstance().event(AppSdk.getSdk().getContext(), Base64DecryptUtils.decrypt(new byte[0], 153), hashMap2);
    }

    /**
     * Runs the channel-info fetch only while the stored boolean is false. The callback stores true
     * and the result before checking it, so an empty result is still recorded and the
     * UnionSdkManager event is skipped.
     */
    public final void checkChannelInfo() {
        boolean z = MmkvStore.getBoolean(Base64DecryptUtils.decrypt(new byte[0], 140), false);
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 191), HexDecryptUtils.decrypt(new byte[0], 224) + z);
        if (z) {
            return;
        }
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 10), HexDecryptUtils.decrypt(new byte[0], 142));
        AdSdk.getInstance().event(AppSdk.getSdk().getContext(), HexDecryptUtils.decrypt(new byte[0], 187));
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String str) {
                MmkvStore.putBoolean(Base64DecryptUtils.decrypt(new byte[0], 43), true);
                MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[0], 176), str);
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 10), HexDecryptUtils.decrypt(new byte[0], 169) + str);
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                UnionSdkManager.getInstance().logEvent(str);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 174), HexDecryptUtils.decrypt(new byte[0], 116));
                AdSdk.getInstance().event(AppSdk.getSdk().getContext(), Base64DecryptUtils.decrypt(new byte[0], 9));
            }
        });
    }

    /**
     * The logout callback kills the process and then calls System.exit(0). It runs from
     * PaySdk.runLogoutCallback, for example after the player confirms exit.
     */
    public final void exitGame() {
        PaySdk.getInstance().setLogoutCallback(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Registers two PaySdk hooks. The privilege callback opens the app's settings page. The exit
     * callback shows vivo's exit dialog on the UI thread, and confirming it runs the logout
     * callback and kills the app processes. Cancelling only logs.
     */
    public final void setupExitCallbacks(Context context) {
        ActivityHelper.register(AppSdk.getSdk().getCurrentActivity());
        PaySdk.getInstance().setPrivilegeCallback(new Runnable() {
            @Override
            public void run() {
                VivoPayment.this.openAppSettings();
            }
        });
        PaySdk.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 154), Base64DecryptUtils.decrypt(new byte[0], 190));
                AppSdk.getSdk().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(AppSdk.getSdk().getCurrentActivity(), new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 235), HexDecryptUtils.decrypt(new byte[0], 177));
                            }

                            @Override
                            public void onExitConfirm() {
                                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 74), HexDecryptUtils.decrypt(new byte[0], 87));
                                PaySdk.getInstance().runLogoutCallback();
                                AppUtils.killAppProcesses(AppSdk.getSdk().getCurrentActivity());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Registers channelCallback, then schedules payStateManager with no initial delay and 200 ms
     * between runs. It keeps the returned future in the task and sets checkLogin as the task's
     * stop listener.
     */
    public final void startScheduledTasks() {
        AppSdk.getSdk().addResultCallback(this.channelCallback);
        this.payStateManager.setFuture(this.scheduler.scheduleWithFixedDelay(this.payStateManager, 0L, 200L, TimeUnit.MILLISECONDS));
        this.payStateManager.setListener(new PollingTask.StopListener() {
            @Override
            public void onStop() {
                VivoPayment.this.checkLogin();
            }
        });
    }

    /**
     * Handles only request code 10086, reading a result bundle from the intent. A true flag means
     * success with code 0. Otherwise a status string equal to a fixed value gives code 2, and any
     * other value gives code 1. Every handled case ends in onPayFinish.
     */
    @Override
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        OrderParams orderParams;
        String message;
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 150), HexDecryptUtils.decrypt(new byte[0], 0));
        if (i == 10086) {
            Bundle bundleExtra = intent.getBundleExtra(HexDecryptUtils.decrypt(new byte[0], 25));
            String string = bundleExtra.getString(Base64DecryptUtils.decrypt(new byte[0], 116));
            boolean z = bundleExtra.getBoolean(HexDecryptUtils.decrypt(new byte[0], 90));
            String string2 = bundleExtra.getString(Base64DecryptUtils.decrypt(new byte[0], 244));
            bundleExtra.getString(HexDecryptUtils.decrypt(new byte[0], 103));
            if (z) {
                this.currentOrder.setCode(0);
                this.currentOrder.setMessage(HexDecryptUtils.decrypt(new byte[0], 157));
                onPayFinish(this.currentOrder);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 82), Base64DecryptUtils.decrypt(new byte[0], 10) + string);
                return;
            }
            if (Base64DecryptUtils.decrypt(new byte[0], 52).equals(string2)) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 20), Base64DecryptUtils.decrypt(new byte[0], 62) + string);
                this.currentOrder.setCode(2);
                orderParams = this.currentOrder;
                message = HexDecryptUtils.decrypt(new byte[0], 35);
            } else {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[0], 192), HexDecryptUtils.decrypt(new byte[0], 167) + string);
                this.currentOrder.setCode(1);
                orderParams = this.currentOrder;
                message = HexDecryptUtils.decrypt(new byte[0], 22);
            }
            orderParams.setMessage(message);
            onPayFinish(this.currentOrder);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Runs the vivo privilege callback only when this extra equals a fixed value; other
            // intents pass through to the base class only.
            String stringExtra = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[0], 132));
            if (HexDecryptUtils.decrypt(new byte[0], 76).equals(stringExtra)) {
                PaySdk.getInstance().runVivoPrivilegeCallback();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    /**
     * payInProgress is cleared before the base class runs, so a pending onResume check sees false
     * and does not finish the same order a second time.
     */
    @Override
    public void onPayFinish(OrderParams orderParams) {
        this.payInProgress = Boolean.FALSE;
        super.onPayFinish(orderParams);
    }

    /**
     * On the first resume, a missed-order query is scheduled 5 seconds later. On every resume
     * while a payment is pending, a background thread waits 1 second, then on the UI thread
     * finishes the order with code -2 if it is still pending. A payment screen that returns with
     * no callback within that second therefore ends with -2.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (++this.resumeCount == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[0], 119), HexDecryptUtils.decrypt(new byte[0], 48));
                    VivoPayment.this.queryMissedOrders();
                }
            }, 5000L);
        }
        if (this.payInProgress.booleanValue()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                        AppSdk.getSdk().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check is repeated after the wait because a pay result may
                                // have called onPayFinish in the meantime.
                                if (VivoPayment.this.payInProgress && VivoPayment.this.currentOrder != null) {
                                    VivoPayment.this.currentOrder.setCode(-2);
                                    VivoPayment vivoPayment = VivoPayment.this;
                                    vivoPayment.onPayFinish(vivoPayment.currentOrder);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the settings intent from a stored action and a URI made of a prefix, the package
     * name, a middle string and the package name again. It adds one stored extra and starts it
     * from the current activity.
     */
    public final void openAppSettings() {
        Activity activity = AppSdk.getSdk().getCurrentActivity();
        Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[0], 71));
        intent.setData(Uri.parse(HexDecryptUtils.decrypt(new byte[0], 202) + activity.getPackageName() + HexDecryptUtils.decrypt(new byte[0], 180) + activity.getPackageName()));
        intent.putExtra(Base64DecryptUtils.decrypt(new byte[0], 173), Base64DecryptUtils.decrypt(new byte[0], 170));
        activity.startActivity(intent);
    }

    /**
     * The same NamedCount goes first to notifyLoaded and then to dispatch. The code is 0 after a
     * login through the account callback, 1 on reset or error, and 2 when checkLogin skips login.
     */
    public void sendCallbackEvent(String str, int i) {
        NamedCount namedCount = new NamedCount(str, i);
        CallbackDispatcher.getInstance().notifyLoaded(namedCount);
        CallbackDispatcher.getInstance().dispatch(namedCount);
    }

    @Override
    public void pay(Activity activity, OrderParams orderParams) {
        // Set before the init check; the not-inited path clears it again through onPayFinish with
        // code -2.
        this.payInProgress = Boolean.TRUE;
        if (!isInited()) {
            orderParams.setCode(-2);
            onPayFinish(orderParams);
            return;
        }
        // Must be assigned before new PaymentOrder(), whose constructor and generateOrderId read
        // it.
        this.currentOrder = orderParams;
        new PaymentOrder().startPay();
    }

    @Override
    public void reportUserGameInfo(String str, String str2, int i, String str3, String str4, String str5, int i2, int i3, String str6) {
        // Only str, str2 and i are forwarded, with i passed as a decimal string and two empty
        // strings. The other six arguments are ignored.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(str, "" + i, str2, "", ""));
    }
}
