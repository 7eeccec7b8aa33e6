/*
 * Loads payment channels and companion SDK plugins as one shared singleton, routes orders to them
 * and collects the results. Startup has a fixed order: applicationAttachBaseContext runs initOnce,
 * which parses XML entries from an asset pack into class-name lists and a name-to-type map and
 * derives marketType. It then runs loadCertClasses to build the companion plugins. Later, init
 * builds the payment channels by reflection. Orders enter through processOrder and leave through
 * finishOrder, and submitOrder hands orders to OrderListeners, queueing them until one registers.
 * Activity lifecycle calls are forwarded to each initialized payment channel.
 */
package app.config.xml;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hgj.api.IInApp;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.pay.base.PayBase;
import com.report.MessageShower;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.belroza.RemoteConfig;
import com.yysg.kxlyl.vivo.R;
import com.sdk.base.SdkPlugin;

import analytics.facade.EventTracker;
import app.toast.DensityUtils;
import app.registry.RegistryHolder;
import app.core.singleton.SingletonBase;
import app.task.TaskExecutor;
import app.util.AppLogger;
import app.util.AssetPackLoader;
import app.util.AssetTextReader;
import app.util.MainThreadRunner;
import app.util.MmkvStore;
import app.util.PrefsStore;
import app.util.ThreadUtils2;
import app.promo.banner.ConfigManager;
import app.init.AppSdk;
import app.ui.facade.TextFacade;
import app.core.pay.result.PayResult;
import app.model.RequestInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PaySdk extends SingletonBase {
    /**
     * Keyed by the text of one XML element per config entry, with that entry's type number
     * (default 1) as the value. loadConfigXml fills it and updateMarketType reads it.
     */
    public final HashMap<String, Integer> payTypeMap = new HashMap<>();
    /**
     * Set by updateMarketType. 0 means no usable market type was configured.
     */
    public int marketType = 0;
    /**
     * These lists are static, so they are shared by all instances. loadConfigXml clears and
     * refills them and never adds a duplicate name.
     */
    public static final List<String> certClassNames = new ArrayList<>();
    public static final List<String> payClassNames = new ArrayList<>();
    /**
     * init fills this list once. Lookups by pay type always take the first channel with a matching
     * type.
     */
    public final List<PayBase> payChannels = new ArrayList<>();
    /**
     * initChannel drops entries from this list once they report isInited, so the list only shrinks
     * after startup.
     */
    public final List<SdkPlugin> certChannels = new ArrayList<>();
    /**
     * Holds orders submitted while no OrderListener was registered. addOrderListener replays them
     * and then clears the list.
     */
    public final List<OrderParams> pendingOrders = new ArrayList<>();
    public Runnable payCallback = null;
    public Runnable exitGameCallback = null;
    public Runnable moreGameCallback = null;
    public Runnable certificationCallback = null;
    public Runnable logoutCallback = null;
    public Runnable exitCallback = null;
    public Runnable vivoPrivilegeCallback = null;
    public Runnable pendingPrivilegeCallback = null;
    /**
     * The resolved default type. It stays 0 until setPayType or getDefaultPayType resolves
     * preferredPayType.
     */
    public int payType = 0;
    /**
     * -1 means nothing has been requested yet. setPayType only re-resolves when a different value
     * arrives.
     */
    public int preferredPayType = -1;
    /**
     * Remembers the last remote URL that was downloaded, so a repeated setPayType call with the
     * same URL starts no second download.
     */
    public String lastDownloadUrl = "";
    /**
     * This flag and the two below are each checked and set inside synchronized(this), so each
     * guarded step runs once.
     */
    public boolean initialized = false;
    public boolean certInitialized = false;
    public boolean pluginsLoaded = false;
    /**
     * A cache of the stored type. 0 means not loaded, so getSavedPayType reads the store again
     * while it is 0.
     */
    public int savedPayType;
    public PayListener payListener = null;
    public List<OrderListener> certListeners = new ArrayList<>();
    /**
     * Values above 0 count as logged in. Once the value is 2, setLoginStatus ignores every later
     * change.
     */
    public int loginStatus = 0;
    public String logTag = HexDecryptUtils.decrypt(new byte[]{}, 79);

    // retries a failed order through the channel with pay type 13
    public OrderCallback orderCallback = new OrderCallback() {
        @Override
        public void onPayFailed(OrderParams p) {
            // Only a channel with pay type 13 that is already initialized gets the retry. If that
            // channel is missing or not initialized, the failure is dropped without a log.
            PayBase payPlugin = PaySdk.this.findChannel(13);
            if (payPlugin != null && payPlugin.isInited()) {
                AppLogger.logDebugTagged(PaySdk.this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 118));
                payPlugin.pay(AppSdk.getSdk().getCurrentActivity(), p);
            }
        }
    };
    /**
     * processOrder asks it with checkLimit before paying, and finishOrder reports every completed
     * order to it through onUsageEvent.
     */
    public UsageLimiter sdkHelper = new UsageLimiter();
    /**
     * Created and cleared only inside runnables posted by showProgressDialog and
     * dismissProgressDialog.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Delegates to SingletonBase, which hands out one instance per class.
     */
    public static PaySdk getInstance() {
        return (PaySdk) SingletonBase.getInstance(PaySdk.class);
    }

    /**
     * Receives orders from submitOrder through dispatchOrder. A listener added late still gets the
     * orders queued before it arrived.
     */
    public interface OrderListener {
        void onOrder(OrderParams p);
    }

    public interface OrderCallback {
        void onPayFailed(OrderParams p);
    }

    public interface ResultListener {
        void onResult(OrderParams p);

        void onCancel();
    }

    /**
     * onChannelInited comes from notifyChannelInited and is replayed by setPayListener.
     * onPayFinished comes from finishOrder for order versions 1 and 2.
     */
    public interface PayListener {
        void onChannelInited(PayBase payPlugin);

        void onPayFinished(OrderParams p);
    }

    public interface CertificationListener {
    }

    public final void logPluginConfigs() {
        // Logs one line per configured class, or a single message when a list is empty. The early
        // return only skips the companion-plugin loop.
        if (payClassNames.isEmpty()) {
            AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 55));
        } else {
            for (String className : payClassNames) {
                AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 54) + className);
            }
        }
        if (certClassNames.isEmpty()) {
            AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 102));
            return;
        }
        for (String className2 : certClassNames) {
            AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 25) + className2);
        }
    }

    /**
     * Returns marketType only if some channel reports that type and is initialized or initializes
     * now; otherwise it returns 0. When marketType is 0, this returns 0 whichever branch runs.
     */
    public final int getFallbackPayType() {
        if (initChannelByType(this.marketType)) {
            return this.marketType;
        }
        return 0;
    }

    // returns the stored value without its three-character prefix
    public String getStrippedValue(String name) {
        String value = AssetTextReader.readAssetText(name, AppSdk.getSdk().getContext());
        // Null, empty or values of three characters or fewer come back unchanged. For example
        // "abcXYZ" gives "XYZ", while "abc" stays "abc".
        return !TextUtils.isEmpty(value) && value.length() > 3 ? value.substring(3) : value;
    }

    public void setPayType(final int payType) {
        // The resolution is posted rather than run here, so initChannelByType never runs on the
        // caller's stack. Only the final type is stored, through setDefaultPayType.
        if (this.preferredPayType != payType) {
            this.preferredPayType = payType;
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    int type = resolvePayType(payType);
                    // getDefaultPayType may itself resolve preferredPayType when payType is still
                    // 0, so the comparison is made against an up-to-date value.
                    if (type != getDefaultPayType()) {
                        setDefaultPayType(type);
                    }
                }
            });
        }

        // This download check runs on every call, whether or not the pay type changed.
        final String downloadUrl = RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 223));
        // An empty config value turns the download off. lastDownloadUrl is updated before the
        // download starts, so a failed download of the same URL is not retried.
        if (downloadUrl.length() > 0 && !this.lastDownloadUrl.equals(downloadUrl)) {
            this.lastDownloadUrl = downloadUrl;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Despite the variable name, the target is the app's internal files directory,
                    // and the download runs on the task executor.
                    File externalCacheDir = PaySdk.this.getApplication().getFilesDir();
                    PaySdk.this.downloadFile(externalCacheDir.getAbsolutePath(), downloadUrl);
                }
            });
        }
    }

    // maps a requested pay type to the channel type that is available
    public int resolvePayType(int payType) {
        // Requested types map to channel types as follows: 0 and 1 go to the market fallback, 2 to
        // 1, 3 to 3, 4 to 5, 5 to 6, 6 to 7, 8 to 2, 10 to 10 and 11 to 11. If the target channel
        // cannot be initialized, the result is 0. For example, request 4 with an initialized
        // type-5 channel returns 5.
        if (payType == 0 || 1 == payType) {
            int fallback = getFallbackPayType();
            if (fallback != 0) {
                return fallback;
            }
            return 0;
        }
        if (2 == payType) {
            if (!initChannelByType(1)) {
                return 0;
            }
            return 1;
        }
        if (3 == payType) {
            if (!initChannelByType(3)) {
                return 0;
            }
            return 3;
        }
        if (4 == payType) {
            if (!initChannelByType(5)) {
                return 0;
            }
            return 5;
        }
        if (5 == payType) {
            if (!initChannelByType(6)) {
                return 0;
            }
            return 6;
        }
        if (6 == payType) {
            if (!initChannelByType(7)) {
                return 0;
            }
            return 7;
        }
        if (8 == payType) {
            if (!initChannelByType(2)) {
                return 0;
            }
            return 2;
        }
        if (10 == payType) {
            if (!initChannelByType(10)) {
                return 0;
            }
            return 10;
        }
        if (11 == payType) {
            if (!initChannelByType(11)) {
                return 0;
            }
            return 11;
        }
        // Requests 12 and 13 differ from the others: when their channel is unavailable they fall
        // back to getFallbackPayType instead of returning 0.
        if (12 == payType) {
            if (!initChannelByType(this.marketType)) {
                return getFallbackPayType();
            }
            return this.marketType;
        }
        if (13 == payType) {
            if (!initChannelByType(13)) {
                return getFallbackPayType();
            }
            return 13;
        }
        // Request 14 returns 10 without checking for a type-10 channel. Any value not listed
        // above, such as 7 or 9, returns 0.
        if (14 != payType) {
            return 0;
        }
        return 10;
    }

    public void submitOrder(OrderParams params) {
        AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 34));
        final OrderParams p = params;
        // The delayed report fires 4 seconds later no matter what happens to the order. Only a
        // code of 0 produces a tracking event.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                PaySdk.this.reportOrderResult(p);
            }
        }, 4000L);
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                // With no listener registered yet, the order waits in pendingOrders until
                // addOrderListener replays it. The order is reported through MessageShower in both
                // cases.
                if (PaySdk.this.certListeners == null || PaySdk.this.certListeners.isEmpty()) {
                    PaySdk.this.pendingOrders.add(p);
                } else {
                    dispatchOrder(p);
                }
                MessageShower.reportOrder(OrderParams.toMap(p));
            }
        });
    }

    public void processOrder(OrderParams params) {
        final OrderParams p = params;
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                // Everything below runs on the posted runnable. Every rejection sets code 1 and a
                // message and goes through finishOrder, so listeners see failures as well as
                // results.
                int level = p.getLevel();
                int payType = p.getPayType();
                // The type is saved before any check, so even rejected orders update the stored
                // type and, for types 10 and 11, the retry count.
                savePayType(payType);
                // The usage limiter is checked before the amount check, so a limited order is
                // rejected even if its level is also invalid.
                if (sdkHelper != null && sdkHelper.checkLimit(level)) {
                    AppLogger.logDebugTagged(PaySdk.this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 73) + level);
                    p.setCode(1);
                    p.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 26));
                    finishOrder(p);
                    return;
                }
                // Level is the amount in hundredths, as reportOrderResult divides it by 100. Zero
                // or negative amounts are refused.
                if (level <= 0) {
                    AppLogger.logDebugTagged(PaySdk.this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 105) + level);
                    p.setCode(1);
                    p.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 248));
                    finishOrder(p);
                    return;
                }
                PayBase payPlugin = findChannel(payType);
                // A channel that reports pay type 0 is treated the same as no channel.
                if (payPlugin == null || payPlugin.getPayType() == 0) {
                    AppLogger.logDebugTagged(PaySdk.this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 160) + (payPlugin != null ? payPlugin.getPayType() + "" : ""));
                    p.setCode(1);
                    p.setMessage(HexDecryptUtils.decrypt(new byte[]{}, 85));
                    finishOrder(p);
                    return;
                }
                // Channel details are copied into the order before the init check, so a failure
                // result still carries them.
                p.copyPayInfo(payPlugin);
                // An uninitialized channel starts initializing, but the current order still fails.
                // Only a later order can use the channel.
                if (!payPlugin.isInited()) {
                    AppLogger.logDebugTagged(PaySdk.this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 184));
                    payPlugin.init(AppSdk.getSdk().getContext());
                    p.setCode(1);
                    p.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 6));
                    finishOrder(p);
                    return;
                }
                AppLogger.logDebugTagged(PaySdk.this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 5) + p.getTitle());
                AppLogger.logDebugTagged(PaySdk.this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 78) + payPlugin.getPayType());
                payPlugin.pay(AppSdk.getSdk().getCurrentActivity(), p);
            }
        });
    }

    /**
     * Only the first channel with a matching type is tried. If no channel matches, the result is
     * false.
     */
    public boolean initChannelByType(int payType) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.getPayType() == payType) {
                return initChannel(plugin);
            }
        }
        return false;
    }

    public PayBase findChannel(int payType) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.getPayType() == payType) {
                return plugin;
            }
        }
        return null;
    }

    public final boolean initChannel(PayBase payPlugin) {
        // An initialized channel reports its fee info and returns true. The fee string is sent
        // empty until isInitFinished.
        if (payPlugin.isInited()) {
            if (payPlugin.isInitFinished()) {
                MessageShower.reportFeeInfo(payPlugin.getPayType(), payPlugin.getFeeInfoString());
            } else {
                MessageShower.reportFeeInfo(payPlugin.getPayType(), "");
            }
            return true;
        }
        // Companion plugins that have finished are removed as the loop goes. If an unfinished one
        // shares this channel's pay type, the channel init is put off and false is returned.
        Iterator<SdkPlugin> iterator = this.certChannels.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            SdkPlugin plugin = iterator.next();
            if (plugin.isInited()) {
                // Removing through the iterator keeps the loop valid while certChannels shrinks.
                iterator.remove();
                continue;
            }
            if (plugin.getPayType() == payPlugin.getPayType()) {
                return false;
            }
        }
        // No companion plugin blocks this channel, so the channel's own init result decides the
        // return value.
        return payPlugin.init(AppSdk.getSdk().getContext());
    }

    public final boolean containsSpecialPayType(List<PayBase> plugins) {
        // Null or empty input returns false. Otherwise a single channel with type 104, 106, 107 or
        // 113 is enough to return true.
        if (plugins == null || plugins.size() == 0) {
            return false;
        }
        for (int i = 0; i < plugins.size(); i++) {
            int payType = plugins.get(i).getPayType();
            if (payType == 104 || payType == 106 || payType == 107 || payType == 113) {
                return true;
            }
        }
        return false;
    }

    public void finishOrder(OrderParams params) {
        AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 61));
        // The tracker report happens at once on the caller's thread. Listener callbacks are
        // posted, and only for order versions 1 and 2; any other version gets the tracker report
        // and limiter update only.
        reportOrderResult(params);
        if (params.getVersion() == 1) {
            final OrderParams p = params;
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    if (PaySdk.this.payListener != null) {
                        PaySdk.this.payListener.onPayFinished(p);
                    }
                    // The type-13 retry only happens for a logged-in user, a failed order
                    // (non-zero code) and an order with pay attribute 1.
                    if (PaySdk.this.isLoginSuccess() && p.getCode() != 0 && p.getPayAttribute() == 1) {
                        PaySdk.this.orderCallback.onPayFailed(p);
                    }
                }
            });
        } else if (params.getVersion() == 2) {
            final OrderParams p2 = params;
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    if (PaySdk.this.payListener != null) {
                        PaySdk.this.payListener.onPayFinished(p2);
                    }
                }
            });
        }
        if (this.sdkHelper != null) {
            this.sdkHelper.onUsageEvent(params);
        }
    }

    public final void dispatchOrder(OrderParams p) {
        // Null entries in certListeners are skipped, so a null listener never causes a failure
        // here.
        if (this.certListeners.isEmpty()) {
            return;
        }
        for (OrderListener listener : this.certListeners) {
            if (listener != null) {
                listener.onOrder(p);
            }
        }
    }

    public void addOrderListener(OrderListener listener) {
        // Null listeners are ignored. Orders only queue while no listener exists, so the replay
        // delivers them to the listener being added and then empties the queue.
        if (listener == null) {
            return;
        }
        this.certListeners.add(listener);
        if (this.pendingOrders != null && this.pendingOrders.size() > 0) {
            for (OrderParams p : this.pendingOrders) {
                dispatchOrder(p);
            }
            this.pendingOrders.clear();
        }
    }

    public void onPayResult(PayResult result, RequestInfo request) {
        // If the session manager already holds a record for this order id, it only updates that
        // record and the result is not submitted again. Failed results and null arguments are
        // ignored.
        if (result != null && request != null) {
            SessionManager manager = SessionManager.getInstance();
            String orderId = request.getOrderId();
            if (manager.hasRecord(HexDecryptUtils.decrypt(new byte[]{}, 141), orderId)) {
                SessionManager manager2 = SessionManager.getInstance();
                String orderId2 = request.getOrderId();
                manager2.updateRecord(HexDecryptUtils.decrypt(new byte[]{}, 97), orderId2);
                return;
            }
            if (result.isSuccess()) {
                // A successful request is converted to OrderParams and takes the same route as any
                // order from submitOrder.
                OrderParams params = OrderConverter.fromRequest(request);
                getInstance().submitOrder(params);
                AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 24));
            }
        }
    }

    public void setLogoutCallback(Runnable action) {
        this.logoutCallback = action;
    }

    public void runLogoutCallback() {
        if (this.logoutCallback != null) {
            this.logoutCallback.run();
        }
    }

    public void runVivoPrivilegeCallback() {
        if (this.vivoPrivilegeCallback != null) {
            this.vivoPrivilegeCallback.run();
        }
    }

    /**
     * Stores an action that setvivoPrivilegeGame runs each time a callback is registered. The
     * stored action is never cleared.
     */
    public void setPrivilegeCallback(Runnable act) {
        this.pendingPrivilegeCallback = act;
    }

    public void setvivoPrivilegeGame(Runnable action) {
        // Registering the callback runs the pending action right away, if one is set.
        this.vivoPrivilegeCallback = action;
        if (this.pendingPrivilegeCallback != null) {
            this.pendingPrivilegeCallback.run();
        }
    }

    public void setOpenExitGameCallback(Runnable act) {
        this.exitGameCallback = act;
    }

    public void setLoginStatus(int status) {
        // Status 2 is final: once it is set, no later call changes loginStatus.
        if (this.loginStatus != 2) {
            this.loginStatus = status;
        }
    }

    public boolean isMoreGame() {
        return this.moreGameCallback != null;
    }

    public boolean isLoginSuccess() {
        return this.loginStatus > 0;
    }

    public void showProgressDialog() {
        // The showing check happens on the caller's thread, but creation is posted. Without a
        // current activity nothing is shown, and the title and message depend on the device
        // country.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 166));
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    if (AppSdk.getSdk().getCurrentActivity() == null) {
                        return;
                    }
                    if (!Utils.getCountry().equals(HexDecryptUtils.decrypt(new byte[]{}, 83))) {
                        PaySdk.this.progressDialog = ProgressDialog.show(AppSdk.getSdk().getCurrentActivity(), Base64DecryptUtils.decrypt(new byte[]{}, 17), Base64DecryptUtils.decrypt(new byte[]{}, 66));
                    } else {
                        PaySdk.this.progressDialog = ProgressDialog.show(AppSdk.getSdk().getCurrentActivity(), Base64DecryptUtils.decrypt(new byte[]{}, 126), HexDecryptUtils.decrypt(new byte[]{}, 80));
                    }
                }
            });
        }
    }

    public void dismissProgressDialog() {
        // The dismiss and the reset to null run inside the posted runnable, so a later
        // showProgressDialog call can create a fresh dialog.
        if (this.progressDialog == null || this.progressDialog.isShowing()) {
            AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 59));
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    if (PaySdk.this.progressDialog != null) {
                        PaySdk.this.progressDialog.dismiss();
                    }
                    PaySdk.this.progressDialog = null;
                }
            });
        }
    }

    public void reportOrderResult(OrderParams params) {
        AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 103) + params.getCode());
        // Only successful orders (code 0) reach the tracker, with the amount taken as level
        // divided by 100; for example, level 600 reports 6.0. Any Throwable is caught, so a
        // tracker failure cannot break the order flow.
        if (params.getCode() == 0) {
            try {
                EventTracker.getInstance().pay((params.getLevel() * 1.0f) / 100.0f, params.getTitle(), 1, params.getLevel(), params.getPayType());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void showExitDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(AppSdk.getSdk().getContext());
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.adg, null);
        final ImageView kitImg = layout.findViewById(R.id.lqn);
        TextView txtTittle = layout.findViewById(R.id.tv_tittle);
        TextView txtDesc = layout.findViewById(R.id.tv_desc);
        TextView leftBtn = layout.findViewById(R.id.tv_left_btn);
        TextView rightBtn = layout.findViewById(R.id.tv_right_btn);
        final Dialog dialog = new Dialog(AppSdk.getSdk().getContext());
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        // Flags 4098 combine SYSTEM_UI_FLAG_HIDE_NAVIGATION with SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.systemUiVisibility = 4098;
        dialog.getWindow().setAttributes(params);
        // The dialog is 300dp wide unless that exceeds the screen, in which case it takes 90% of
        // the screen width. For example, at 3x density 300dp is 900px, so a 720px screen gives
        // 648px.
        int width = DensityUtils.dp2px(AppSdk.getSdk().getContext(), 300.0f);
        if (dialog.getWindow() != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            if (width > screenWidth) {
                width = (screenWidth * 9) / 10;
            }
        }
        // -2 is WRAP_CONTENT for the height, and gravity 17 is Gravity.CENTER.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, -2);
        params2.gravity = 17;
        dialog.setContentView(layout, params2);
        AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 109));
        // When the config parameter matches, the icon is hidden but keeps its space. Otherwise the
        // app icon fills it.
        if (ConfigManager.getInstance().getParam(Base64DecryptUtils.decrypt(new byte[]{}, 69)).equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 11))) {
            kitImg.setVisibility(View.INVISIBLE);
        } else {
            kitImg.setImageBitmap(loadAppIcon());
        }
        String country = Utils.getCountry();
        String language = Locale.getDefault().getLanguage();
        // The flag is true when the device country matches any of three configured codes. It feeds
        // the second text branch below.
        boolean chinese = country.equals(HexDecryptUtils.decrypt(new byte[]{}, 225)) || country.equals(Base64DecryptUtils.decrypt(new byte[]{}, 240)) || country.equals(Base64DecryptUtils.decrypt(new byte[]{}, 97));
        AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 35) + country + HexDecryptUtils.decrypt(new byte[]{}, 245) + language + Base64DecryptUtils.decrypt(new byte[]{}, 191) + chinese);
        // The three text sets are checked in order. The first needs the Chinese language plus one
        // specific country. The second takes any Chinese language or a true flag. Every other
        // device gets the default texts.
        if (language.equals(Locale.CHINESE.getLanguage()) && Base64DecryptUtils.decrypt(new byte[]{}, 119).equals(country)) {
            txtTittle.setText(Base64DecryptUtils.decrypt(new byte[]{}, 29));
            txtDesc.setText(HexDecryptUtils.decrypt(new byte[]{}, 131));
            leftBtn.setText(HexDecryptUtils.decrypt(new byte[]{}, 119));
            rightBtn.setText(HexDecryptUtils.decrypt(new byte[]{}, 211));
        } else if (language.equals(Locale.CHINESE.getLanguage()) || language.equals(Locale.TRADITIONAL_CHINESE.getLanguage()) || chinese) {
            txtTittle.setText(HexDecryptUtils.decrypt(new byte[]{}, 150));
            txtDesc.setText(Base64DecryptUtils.decrypt(new byte[]{}, 183));
            leftBtn.setText(HexDecryptUtils.decrypt(new byte[]{}, 81));
            rightBtn.setText(HexDecryptUtils.decrypt(new byte[]{}, 48));
        } else {
            txtTittle.setText(Base64DecryptUtils.decrypt(new byte[]{}, 136));
            txtDesc.setText(Base64DecryptUtils.decrypt(new byte[]{}, 20));
            leftBtn.setText(Base64DecryptUtils.decrypt(new byte[]{}, 11));
            rightBtn.setText(HexDecryptUtils.decrypt(new byte[]{}, 172));
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable action;
                // The left button prefers exitCallback, then logoutCallback. With neither set, the
                // tap does nothing, and this button never dismisses the dialog itself.
                if (PaySdk.this.exitCallback != null) {
                    action = PaySdk.this.exitCallback;
                } else if (PaySdk.this.logoutCallback != null) {
                    action = PaySdk.this.logoutCallback;
                } else {
                    return;
                }
                action.run();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The logout entry only appears when the cached channel string contains a configured
        // marker, and it opens the dashboard.
        if (Utils.getCachedChannel().contains(HexDecryptUtils.decrypt(new byte[]{}, 113))) {
            TextView logout = layout.findViewById(R.id.tv_logout);
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSdk.getSdk().showDashboard();
                }
            });
        }
        dialog.show();
    }

    public final Bitmap loadAppIcon() {
        Drawable icon = getApplication().getPackageManager().getApplicationIcon(getApplication().getApplicationInfo());
        AppLogger.logDebugTagged(this.logTag, HexDecryptUtils.decrypt(new byte[]{}, 121) + icon.getClass().getName());
        // A BitmapDrawable hands back its own bitmap. Other drawables are drawn into a new bitmap.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        return drawableToBitmap(icon);
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. Bitmap.createBitmap throws
        // IllegalArgumentException when either size is not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void reportGameInfo(String userId, String userName, int gradeLevel, String serviceName, String accountName, String cpServiceId, int type, int balance, String vipName) {
        // Game info is forwarded only to channels that have finished initializing.
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.reportUserGameInfo(userId, userName, gradeLevel, serviceName, accountName, cpServiceId, type, balance, vipName);
            }
        }
    }

    public void activityOnCreate(Activity act) {
        // After the first init, an activity that implements IInApp has its launch intent passed to
        // the channels as a new intent. The init call that follows returns at once after the first
        // run.
        if (this.initialized && act.getIntent() != null && (act instanceof IInApp)) {
            activityOnNewIntent(act.getIntent());
        }
        init(act);
    }

    public void activityOnNewIntent(Intent intent) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.onNewIntent(intent);
            }
        }
    }

    public void activityOnStart(Activity act) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.onStart(act);
            }
        }
    }

    public void activityOnResume(Activity act) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.onResume(act);
            }
        }
        // After resume is forwarded, the session manager is asked to retry its next pending
        // record.
        SessionManager.getInstance().retryNext();
    }

    public void activityOnPause(Activity act) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.onPause(act);
            }
        }
        // On pause, the session manager's onStart is called after the channels are told.
        SessionManager.getInstance().onStart();
    }

    public void activityOnDestroy(Activity act) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.onDestroy(act);
            }
        }
    }

    public void activityOnActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        for (PayBase plugin : this.payChannels) {
            if (plugin.isInited()) {
                plugin.onActivityResult(act, requestCode, resultCode, data);
            }
        }
    }

    public Context getContext() {
        return AppSdk.getSdk().getContext();
    }

    public Application getApplication() {
        return AppSdk.getSdk().getApplication();
    }

    public int getSavedPayType() {
        // A stored 0 is read from MMKV again on every call, because 0 doubles as "not loaded".
        if (this.savedPayType == 0) {
            this.savedPayType = MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 224), 0);
        }
        return this.savedPayType;
    }

    public void savePayType(int payType) {
        int savedType = MmkvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 242), 0);
        // The store is written only when the stored value is 0 or differs from the new type. The
        // in-memory cache is always updated.
        if (savedType == 0 || savedType != payType) {
            MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 203), payType);
        }
        this.savedPayType = payType;
        // Every order of type 10 or 11 raises the session retry count, including orders
        // processOrder rejects later.
        if (11 == payType || 10 == payType) {
            SessionManager.getInstance().incrementRetryCount();
        }
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        // initOnce must run first so certClassNames is filled. Only then can loadCertClasses build
        // the plugins that receive attachBaseContext.
        initOnce(application);
        loadCertClasses();
        for (SdkPlugin plugin : this.certChannels) {
            plugin.attachBaseContext(application, base);
        }
    }

    public void applicationOnCreate(Application application) {
        // This relies on applicationAttachBaseContext having filled certChannels. Before that the
        // loop has nothing to visit.
        for (SdkPlugin plugin : this.certChannels) {
            plugin.onCreate(application);
        }
    }

    public void init(Context context) {
        synchronized (this) {
            // Only the first call does any work. payClassNames must already be filled by initOnce,
            // or no channels are built.
            if (!this.initialized) {
                this.initialized = true;
                this.sdkHelper.init(HexDecryptUtils.decrypt(new byte[]{55, 94, 57, 88, 53, 80, 15, 127, 30, 103, 56, 74, 47, 76, 35, 81, 53}, 65));
                boolean hasDefaultPtl = false;
                for (String className : payClassNames) {
                    try {
                        ClassLoader classLoader = getClass().getClassLoader();
                        Class<?> clazz = classLoader.loadClass(className);
                        if (PayBase.class.isAssignableFrom(clazz)) {
                            // newInstance needs a public no-argument constructor. A class that
                            // fails to load or build is skipped without a log.
                            PayBase plugin = (PayBase) clazz.newInstance();
                            this.payChannels.add(plugin);
                        }
                    } catch (Exception e) {
                    }
                }
                for (PayBase plugin2 : this.payChannels) {
                    // Channels with pay attribute 1 are left uninitialized here. resolvePayType,
                    // getFallbackPayType and the type-13 retry in orderCallback start them later
                    // through initChannelByType or initChannel, and processOrder calls init
                    // directly on an uninitialized channel.
                    if (plugin2.getPayAttribute() == 1) {
                        hasDefaultPtl = true;
                    } else {
                        initChannel(plugin2);
                    }
                }
                SessionManager.getInstance().initialize(context);
                PrefsStore.init(getContext());
                if (RegistryHolder.callback != null) {
                    boolean special = containsSpecialPayType(this.payChannels);//exists 113/106/107/104
                    RegistryHolder.callback.onPayChannelsChecked(special);
                }
            }
        }
    }

    public void initOnce(Context context) {
        synchronized (this) {
            // The config is parsed and marketType derived exactly once, whatever calls this first.
            if (!this.certInitialized) {
                this.certInitialized = true;
                loadConfigXml(context);
                updateMarketType();
                AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 106) + this.marketType);
            }
        }
    }

    public void loadCertClasses() {
        synchronized (this) {
            // Companion plugins are built once. Classes that fail to load, or that do not extend
            // SdkPlugin, are skipped.
            if (!this.pluginsLoaded) {
                this.pluginsLoaded = true;
                for (String className : certClassNames) {
                    try {
                        ClassLoader classLoader = getClass().getClassLoader();
                        Class<?> clazz = classLoader.loadClass(className);
                        if (SdkPlugin.class.isAssignableFrom(clazz)) {
                            SdkPlugin plugin = (SdkPlugin) clazz.newInstance();
                            this.certChannels.add(plugin);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void loadConfigXml(Context context) {
        // All three collections are cleared first, so each call rebuilds them from the asset pack
        // alone.
        certClassNames.clear();
        payClassNames.clear();
        this.payTypeMap.clear();
        try {
            List<String> fileContent = AssetPackLoader.loadPackEntries(context, TextFacade.shared().decodeText(HexDecryptUtils.decrypt(new byte[]{}, 22)));
            if (fileContent == null || fileContent.size() == 0) {
                AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 109));
                return;
            }
            AppLogger.logDebugTagged(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 246) + fileContent.size());
            // Each pack entry is a separate XML document, and only the first element of each tag
            // name is read. An IO, parser or SAX error ends the loop and skips the remaining
            // entries, though logPluginConfigs still runs.
            for (String content : fileContent) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                // external entities resolve to empty content
                builder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document doc = builder.parse(new ByteArrayInputStream(content.getBytes()));
                Element root = doc.getDocumentElement();
                if (root != null) {
                    NodeList payElements = root.getElementsByTagName(HexDecryptUtils.decrypt(new byte[]{}, 139));
                    Element payElement = (Element) payElements.item(0);
                    if (payElement != null && !payClassNames.contains(payElement.getTextContent())) {
                        payClassNames.add(payElement.getTextContent());
                    }
                    NodeList certElements = root.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 68));
                    Element certElement = (Element) certElements.item(0);
                    if (certElement != null && !certClassNames.contains(certElement.getTextContent())) {
                        certClassNames.add(certElement.getTextContent());
                    }
                    NodeList chargeElements = root.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 178));
                    Element chargeElement = (Element) chargeElements.item(0);
                    String chargeName = chargeElement != null ? chargeElement.getTextContent() : "";
                    NodeList payTypeElements = root.getElementsByTagName(HexDecryptUtils.decrypt(new byte[]{}, 146));
                    Element payTypeElement = (Element) payTypeElements.item(0);
                    // A missing or empty count element means 1, and "10" gives 10. Non-numeric
                    // text throws NumberFormatException, which none of the catch blocks handle.
                    int count = (payTypeElement == null || payTypeElement.getTextContent() == null || payTypeElement.getTextContent().length() <= 0) ? 1 : Integer.parseInt(payTypeElement.getTextContent());
                    // Entries without a charge name add nothing to payTypeMap. An entry whose name
                    // repeats replaces the earlier count.
                    if (chargeName.length() > 0) {
                        this.payTypeMap.put(chargeName, Integer.valueOf(count));
                    }
                }
            }
        } catch (IOException e) {
            AppLogger.logError(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 23) + e.getMessage());
        } catch (ParserConfigurationException e2) {
            AppLogger.logError(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 159) + e2.getMessage());
        } catch (SAXException e3) {
            AppLogger.logError(this.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 207) + e3.getMessage());
        }
        logPluginConfigs();
    }

    public final void updateMarketType() {
        // An empty map gives 0. Otherwise the first value that is not 10, 11 or 13 wins, taken in
        // HashMap iteration order, so with several such values which one wins is not defined.
        if (this.payTypeMap.isEmpty()) {
            this.marketType = 0;
            return;
        }
        boolean moreThanOne = false;
        for (String key : this.payTypeMap.keySet()) {
            Integer type = this.payTypeMap.get(key);
            if (type.intValue() != 13 && type.intValue() != 11 && type.intValue() != 10) {
                this.marketType = type.intValue();
                return;
            }
        }
        // If only 10, 11 and 13 occur, 10 and 11 together give 13, 11 alone gives 11 and 10 alone
        // gives 10. A map holding only 13 gives 0. For example, {a:10, b:11} gives 13.
        if (this.payTypeMap.containsValue(10) && this.payTypeMap.containsValue(11)) {
            moreThanOne = true;
        }
        if (moreThanOne) {
            this.marketType = 13;
        } else if (this.payTypeMap.containsValue(11)) {
            this.marketType = 11;
        } else if (this.payTypeMap.containsValue(10)) {
            this.marketType = 10;
        } else {
            this.marketType = 0;
        }
    }

    public void notifyChannelInited(PayBase plugin) {
        if (this.payListener != null) {
            this.payListener.onChannelInited(plugin);
        }
    }

    public void setPayListener(PayListener l) {
        this.payListener = l;
        // A listener set late is immediately told about every channel that is already initialized,
        // so it misses none.
        if (this.payListener != null) {
            for (PayBase plugin : this.payChannels) {
                if (plugin != null && plugin.isInited()) {
                    this.payListener.onChannelInited(plugin);
                }
            }
        }
    }

    public boolean openMarket(String label) {
        return Utils.openMarketUrl(AppSdk.getSdk().getCurrentActivity(), label);
    }

    public boolean openAppraise() {
        return openMarket(Utils.getPackageName());
    }

    public void setCCertificationListener(CertificationListener listener) {
    }

    public void openCertification(CertificationListener listener) {
        // The listener goes to a method with an empty body. Only certificationCallback runs, on a
        // posted runnable.
        setCCertificationListener(listener);
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (PaySdk.this.certificationCallback != null) {
                    PaySdk.this.certificationCallback.run();
                }
            }
        });
    }

    public void openExitGame() {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                Runnable action;
                // The order of preference is exitGameCallback, then payCallback. The built-in exit
                // dialog appears only when neither is set.
                if (PaySdk.this.exitGameCallback != null) {
                    action = PaySdk.this.exitGameCallback;
                } else if (PaySdk.this.payCallback != null) {
                    action = PaySdk.this.payCallback;
                } else {
                    PaySdk.this.showExitDialog();
                    return;
                }
                action.run();
            }
        });
    }

    public void openMoreGame() {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (PaySdk.this.moreGameCallback != null) {
                    PaySdk.this.moreGameCallback.run();
                }
            }
        });
    }

    public boolean isExitGame() {
        // The result is true when the cached channel contains a configured marker, or when
        // exitGameCallback or payCallback is set.
        if (Utils.getCachedChannel().contains(Base64DecryptUtils.decrypt(new byte[]{}, 79))) {
            return true;
        }
        return (this.exitGameCallback == null && this.payCallback == null && this.exitGameCallback == null) ? false : true;
    }

    public boolean isCertificationed() {
        // The result is true only when no certification callback is registered.
        return this.certificationCallback == null;
    }

    public int getDefaultPayType() {
        // The preferred type is resolved lazily on first use. A non-zero market type overrides any
        // payType below 10: with marketType 3, payType 5 returns 3, while payType 11 returns 11.
        if (this.payType == 0 && this.preferredPayType > 0) {
            setDefaultPayType(resolvePayType(this.preferredPayType));
        }
        if (getMarketType() != 0 && this.payType < 10) {
            return getMarketType();
        }
        return this.payType;
    }

    public void setDefaultPayType(int payType) {
        this.payType = payType;
    }

    public int getMarketType() {
        return this.marketType;
    }

    public void downloadFile(String dirName, String assetName) {
        String fileName;
        try {
            URL url = new URL(assetName);
            System.currentTimeMillis();
            URLConnection conn = url.openConnection();
            conn.connect();
            conn.setConnectTimeout(15000);
            // The file name defaults to the text after the last separator in the URL. When the
            // Content-Disposition header matches the configured pattern, group 1 of the match
            // replaces it.
            fileName = assetName.substring(assetName.lastIndexOf(HexDecryptUtils.decrypt(new byte[]{}, 242)) + 1);
            String contentDisposition = conn.getHeaderField(HexDecryptUtils.decrypt(new byte[]{}, 169));
            if (contentDisposition != null) {
                Matcher m = Pattern.compile(HexDecryptUtils.decrypt(new byte[]{}, 167)).matcher(contentDisposition);
                if (m.find()) {
                    fileName = m.group(1);
                }
            }
            InputStream inputStream2 = conn.getInputStream();
            // The error is thrown only when there is both no positive content length and no
            // stream. The outer catch swallows it, like every other failure here.
            if (conn.getContentLength() <= 0 && inputStream2 == null) {
                throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 249));
            }
            File file = new File(dirName);
            if (!file.exists()) {
                file.mkdirs();
            }
            File target = new File(dirName + Base64DecryptUtils.decrypt(new byte[]{}, 234) + fileName);
            String basePath = file.getCanonicalPath();
            // Adding a trailing separator stops a sibling such as ".../files2" from passing the
            // prefix test for ".../files".
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // A name that resolves outside the directory, for example through "..", closes the
            // stream and writes nothing.
            if (!target.getCanonicalPath().startsWith(basePrefix)) {
                inputStream2.close();
                return;
            }
            FileOutputStream fos = new FileOutputStream(target);
            // The body is copied in 1 KB chunks until read returns -1.
            byte[] buf = new byte[1024];
            while (true) {
                int ch = inputStream2.read(buf);
                if (ch != -1) {
                    fos.write(buf, 0, ch);
                } else {
                    inputStream2.close();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
