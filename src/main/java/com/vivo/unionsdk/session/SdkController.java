/*
 * Coordinates the SDK client side of a connection to a separate service process, as a single
 * shared controller. init stores the application context, builds a main-looper Handler, the
 * session, secretary and state-machine helpers, and registers activity-state and configuration
 * listeners. Most public calls post a Runnable to that handler. It checks whether the state
 * machine reports state 0, then either sends a command through CommandClient or stores the
 * arguments in the pending fields and shows a progress dialog. onConnected replays that single
 * pending action. Result callbacks from the service find the stored listener by order number,
 * agreement number or command name, deliver the result and remove it. init must run first, because
 * checkOperational throws while the context is null.
 */
package com.vivo.unionsdk.session;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.MaskUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.sdkplugin.callback.MissOrderListener;
import com.vivo.sdkplugin.callback.PayListener;
import com.vivo.sdkplugin.missorder.MissOrderManager;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.SessionManager;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.plugin2.PluginConnector;
import com.vivo.unionsdk.plugin2.SessionController;
import com.vivo.unionsdk.plugin2.UnionPluginClient;
import com.vivo.unionsdk.activity.ActivityStackManager;
import com.vivo.unionsdk.activity.ActivityStateCallback;
import com.vivo.unionsdk.stat.EventTracker;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton. Nearly every field is read and written from Runnables posted to the
 * main-looper handler, but public entry points such as registerLogin, requestLogout and the result
 * callbacks touch the same fields directly on the caller's thread, so callers are expected to stay
 * on the main thread.
 */
public class SdkController {
    /**
     * Process-wide counter handed out by nextOrderSeq as the transaction number for recharges; it
     * starts at 0 and is only ever incremented.
     */
    private static int orderSeq;
    /**
     * Set once by getInstance and never cleared, so release leaves the same object in place for a
     * later init.
     */
    private static SdkController instance;
    /**
     * Copied from VivoConfigInfo in init and used to choose pay parameters, logout behaviour and
     * session handling; payWithInfo treats -1 as no type and falls back to client type 1.
     */
    private int appType;
    /**
     * Read by refreshAssistView; within this class it is only ever assigned true, in the
     * constructor and in init.
     */
    private boolean loginEnabled;
    /**
     * Created in init, so it is null before init; checkOperational treats getState() == 0 as
     * operational, 0 or 2 as not worth a warning, and anything outside 0..2 as a reason to call
     * start() again.
     */
    private SessionController stateMachine;
    /**
     * Built in the constructor and posted by the package receiver; it restarts the state machine
     * and refreshes the secretary view.
     */
    private Runnable refreshTask;
    private SecretaryHandler secretaryHandler;
    // Action deferred until the connection to the service is established.
    private int pendingAction;
    /**
     * The pending* fields below hold the arguments of whichever call pendingAction names; only the
     * fields for that action are meaningful, and onConnected nulls them after replay only for
     * actions 1 and 5.
     */
    private VivoPayCallback pendingPayCallback;
    private int pendingPayFlag;
    private Activity pendingActivity;
    private VivoPayInfo pendingPayInfo;
    private VivoRechargeInfo pendingRechargeInfo;
    private String pendingRegisterUsername;
    private String pendingRegisterPassword;
    private String pendingRegisterMobile;
    private String pendingRegisterExtra;
    private SignPayInfo pendingSignPayInfo;
    private SignPayResultCallback pendingSignCallback;
    /**
     * Main-looper handler created in init; postToHandler silently drops work while it is still
     * null.
     */
    private Handler handler;
    /**
     * Application context from init; a null value means not initialised (or released) and makes
     * checkOperational throw.
     */
    private Context context;
    /**
     * Created lazily inside a posted Runnable; being a set, registering the same callback object
     * twice delivers each login event to it once.
     */
    private HashSet<VivoAccountCallback> accountCallbacks;
    private VivoExitCallback exitCallback;
    private VivoCommunityCallback communityCallback;
    /**
     * Outstanding payment listeners, keyed by VivoPayInfo.getCallbackKey() for payments and by the
     * generated transaction number for recharges; each result handler removes its entry.
     */
    private HashMap<String, VivoPayCallback> payCallbacks;
    /**
     * Sign-pay listeners keyed by the merchant agreement number, removed when onSignPayResult
     * delivers a result.
     */
    private HashMap<String, SignPayResultCallback> signPayCallbacks;
    /**
     * Listeners for callVivoUnion keyed by command name, so a second call with the same name
     * replaces the first listener.
     */
    private Map<String, VivoCallback> callbacks;
    private SecretaryManager secretaryManager;
    /**
     * At most one dialog is tracked; showProgressDialog dismisses the previous one before creating
     * a new one.
     */
    private ProgressDialog progressDialog;
    private VibrateStatusCallback vibrateStatusCallback;
    /**
     * Set only by registerSecretary; notifySecretaryMessage refuses to forward counts until it is
     * true.
     */
    private boolean secretaryRegistered;
    private SessionManager sessionManager;
    /**
     * Two elements, width then height; filled by setAssistViewSize or loaded lazily from
     * AccountConfig in refreshAssistView.
     */
    private int[] assistViewSize;
    private String packageName;
    private boolean selfCheck;
    /**
     * Created once in the first successful onConnected and reused, so reconnections register the
     * same Thread object again.
     */
    private Thread shutdownHookThread;
    private BroadcastReceiver packageReceiver;
    private MissOrderEventHandler missOrderEventHandler;
    /**
     * Becomes true in initMissOrderManager and false when registerMissOrderHandler rejects its
     * context; payWithInfoLater and reportMessages do nothing but log while it is false.
     */
    private boolean missOrderReady;
    private MissOrderManager missOrderManager;
    private MissOrderListener messageListener;
    private PayListener payListener;
    /**
     * Counts assist-view refreshes triggered by checkPendingOrders; it is capped at 5 and not
     * reset anywhere in this class.
     */
    private int retryCount;
    private VivoRealNameInfoCallback realNameInfoCallback;
    private FillRealNameCallback realNameCallback;

    /**
     * Sets defaults (login enabled, self check on, no pending action) and builds the receiver and
     * refresh task, but registers nothing; registration waits for init, when a context exists.
     */
    private SdkController() {
        this.secretaryRegistered = false;
        this.loginEnabled = true;
        this.selfCheck = true;
        this.shutdownHookThread = null;
        this.payCallbacks = new HashMap<>();
        this.signPayCallbacks = new HashMap<>();
        this.callbacks = new HashMap<>();
        this.pendingAction = -1;
        this.packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The package name comes from the scheme-specific part of the intent's data URI;
                // without data pkg stays null and cannot match the compared constant.
                String action = intent.getAction();
                Uri uri = intent.getData();
                String pkg = null;
                if (uri != null) {
                    pkg = uri.getSchemeSpecificPart();
                }
                LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 49), Base64DecryptUtils.decrypt(new byte[]{}, 4) + action
                        + HexDecryptUtils.decrypt(new byte[]{}, 172) + pkg);
                // Only one package is of interest; broadcasts about any other package are logged
                // and ignored.
                if (HexDecryptUtils.decrypt(new byte[]{}, 20).equals(pkg)) {
                    if (Base64DecryptUtils.decrypt(new byte[]{}, 89).equals(action)) {
                        // Removing before posting debounces the refresh, so a burst of matching
                        // broadcasts within 500 ms runs refreshTask only once. Both compared
                        // actions get the same treatment.
                        SdkController.this.handler.removeCallbacks(SdkController.this.refreshTask);
                        SdkController.this.handler.postDelayed(SdkController.this.refreshTask, 500L);
                    } else if (Base64DecryptUtils.decrypt(new byte[]{}, 57).equals(action)) {
                        SdkController.this.handler.removeCallbacks(SdkController.this.refreshTask);
                        SdkController.this.handler.postDelayed(SdkController.this.refreshTask, 500L);
                    }
                }

            }
        };
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 500 ms after a matching broadcast and starts the
                // connection again; the secretary refresh is skipped when its manager does not
                // exist.
                SdkController.this.stateMachine.start();
                if (SdkController.this.secretaryManager != null) {
                    SdkController.this.secretaryManager.refresh();
                }
            }
        };
    }

    /**
     * Returns the configured appType when the context belongs to the package recorded in init, and
     * otherwise asks CommandServer for that package's type. Before init isSelfPackage is false, so
     * the CommandServer path is taken.
     */
    public static int queryAppType(Context context, String packageName) {
        int type = 0;
        if (isSelfPackage(context)) {
            type = SdkController.getInstance().getAppType();
        } else {
            type = CommandServer.getInstance(context).getAppType(packageName);
        }
        return type;
    }

    /**
     * False while packageName is null or empty, which is the state before init has run.
     */
    private static boolean isSelfPackage(Context context) {
        String pkg = SdkController.getInstance().packageName();
        return !TextUtils.isEmpty(pkg) && pkg.equals(context.getPackageName());
    }

    /**
     * Synchronized so concurrent first calls cannot create two controllers.
     */
    public static synchronized SdkController getInstance() {
        if (instance == null) {
            instance = new SdkController();
        }

        return instance;
    }

    /**
     * Listens for two actions restricted to one data scheme on the application context; the
     * receiver is not unregistered anywhere in this class.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 125));
        filter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 71));
        filter.addDataScheme(Base64DecryptUtils.decrypt(new byte[]{}, 53));
        this.context.registerReceiver(this.packageReceiver, filter);
    }

    /**
     * Records a tracking event each time a payment has been started; both pay flows call it after
     * startPay succeeds.
     */
    private void reportEvent() {
        EventTracker.track(this.context, HexDecryptUtils.decrypt(new byte[]{}, 133), new String[]{});
    }

    /**
     * A second call while a context is set only logs a warning, so configuration from the first
     * call stays in force; release clears the context and lets init run again. vConfigInfo is
     * dereferenced, so it must not be null.
     */
    public void init(Context c, String cpId, boolean option, VivoConfigInfo vConfigInfo) {
        if (this.context != null) {
            LOG.w(HexDecryptUtils.decrypt(new byte[]{}, 114), Base64DecryptUtils.decrypt(new byte[]{}, 219));
            return;
        }
        this.context = c.getApplicationContext();
        this.loginEnabled = true;
        // ConfigManager is initialised before appType and selfCheck are read, before any helper
        // that depends on configuration is built.
        ConfigManager.getInstance().init(c, cpId, vConfigInfo);
        this.selfCheck = vConfigInfo.isSelfCheck();
        this.appType = vConfigInfo.getAppType();
        this.packageName = this.context.getPackageName();
        LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 242) + this.packageName);
        // The handler is created before the receiver and the helpers, since the receiver's
        // callback and every posted Runnable depend on it.
        this.handler = new Handler(this.context.getMainLooper());
        this.sessionManager = new SessionManager(this.context, this.appType);
        this.registerPackageReceiver();
        this.secretaryManager = new SecretaryManager(this.context);
        this.stateMachine = new SessionController(this.context, cpId, this.appType);
        // The state machine starts only when SdkBootstrap reports ready; otherwise it is started
        // later by reconnect, by refreshTask or by checkOperational seeing a state outside 0..2.
        if (SdkBootstrap.getInstance().isReady()) {
            this.stateMachine.start();
        }

        this.registerConnectionListeners();
    }

    /**
     * Subscribes to activity-stack state changes to drive the session timer and the floating
     * assist view, and to configuration changes to forward them to the service. The state numbers
     * 4 to 7 come from ActivityStackManager; refreshAssistView only shows the view in state 4 and
     * hideAssistViewIfNeeded only hides it outside state 4.
     */
    private void registerConnectionListeners() {

        ActivityStackManager.getInstance().addListener(new ActivityStateCallback() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 4:
                        // For app types 0 and 1 a running session is finished first; type 0 then
                        // pauses it after the assist view refresh.
                        if (SdkController.this.getAppType() == 0 || SdkController.this.getAppType() == 1) {
                            if (SdkController.this.sessionManager.isRunning()) {
                                SdkController.this.sessionManager.finishSession();
                            }
                        }

                        SdkController.this.refreshAssistView(Base64DecryptUtils.decrypt(new byte[]{}, 138));
                        if (SdkController.this.getAppType() == 0) {
                            SdkController.this.sessionManager.pauseSession();
                        }
                        break;
                    case 5:
                        // Hides the assist view after 200 ms unless the stack is already back in
                        // state 4, and restarts the session for type 0.
                        SdkController.this.hideAssistViewIfNeeded(200L, HexDecryptUtils.decrypt(new byte[]{}, 117));
                        if (SdkController.this.getAppType() == 0) {
                            SdkController.this.sessionManager.startSession();
                        }
                        break;
                    case 6:
                        // The logout is delayed by 200 ms and re-checks the state, so a quick move
                        // out of state 6 within that window cancels it; reason 20001 is what
                        // requestLogout receives here.
                        SdkController.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityStackManager.getInstance().getState() == 6) {
                                    SdkController.this.requestLogout(20001);
                                    if (SdkController.this.getAppType() == 0 || SdkController.this.getAppType() == 1) {
                                        if (!SdkController.this.sessionManager.isRunning()) {
                                            SdkController.this.sessionManager.stopSession();
                                        }
                                    }
                                }

                            }
                        }, 200L);
                        break;
                    case 7:
                        SdkController.this.hideAssistViewIfNeeded(0L, HexDecryptUtils.decrypt(new byte[]{}, 245));
                        if (SdkController.this.getAppType() == 0) {
                            SdkController.this.sessionManager.startSession();
                        }
                }

            }
        });
        // Configuration changes go to the service only when checkOperational(false) returns true,
        // so no toast is shown while disconnected.
        this.context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (SdkController.this.checkOperational(false)) {
                    CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), new ConfigurationChangedCommand());
                }

            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * Fails every outstanding payment with code -100, because their results will no longer arrive,
     * then clears the map. When the connector is a UnionPluginClient that is not older than 620
     * and an activity is in the foreground, it re-shows the assist view, at most 5 times over the
     * controller's lifetime. Any exception is logged rather than thrown.
     */
    public void checkPendingOrders() {
        boolean hasForegroundActivity = ActivityStackManager.getInstance().getForegroundActivity() != null;
        LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 218), HexDecryptUtils.decrypt(new byte[]{}, 245) + hasForegroundActivity);

        try {
            for (Map.Entry<String, VivoPayCallback> entry : this.payCallbacks.entrySet()) {
                String transId = entry.getKey();
                VivoPayCallback callback = entry.getValue();
                // Each listener gets an OrderResultInfo that only carries the map key as its
                // transaction number, which is the callback key the payment was stored under.
                this.notifyPayResult(-100, (new OrderResultInfo.Builder()).transNo(transId).build(), callback);
            }

            // The map is cleared after the loop rather than inside it, so the iteration never sees
            // a concurrent modification.
            this.payCallbacks.clear();
            PluginConnector connector = this.stateMachine.getStrategy();
            if (connector instanceof UnionPluginClient && hasForegroundActivity) {
                UnionPluginClient upc = (UnionPluginClient) connector;
                if (!upc.isOlderThan620() && this.retryCount < 5) {
                    ++this.retryCount;
                    LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 177), HexDecryptUtils.decrypt(new byte[]{}, 234));
                    this.refreshAssistView(HexDecryptUtils.decrypt(new byte[]{}, 122));
                }
            }
        } catch (Exception e) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 247), HexDecryptUtils.decrypt(new byte[]{}, 29) + e);
        }

    }

    /**
     * Only the context is dropped; callbacks, pending state and the state machine are kept.
     * Afterwards checkOperational throws, and most methods that check the context become no-ops
     * until init runs again.
     */
    public void release() {
        this.context = null;
    }

    public void login(ReportEntry entry) {
        // A plain login never asks for the account to be returned and passes a fixed account
        // string.
        this.loginWithAccount(entry, false, Base64DecryptUtils.decrypt(new byte[]{}, 240));
    }

    /**
     * Does nothing before init. It refreshes the assist view, then sends a login command with the
     * configured app id and the requestAccount flag. When requestAccount is false, listeners are
     * notified at once with login state 0, which takes the onVivoAccountLogin path in
     * notifyLoginResult.
     */
    public void loginWithAccount(ReportEntry entry, boolean requestAccount, String accountId) {
        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 140) + requestAccount);
        if (this.context != null) {
            this.refreshAssistView(Base64DecryptUtils.decrypt(new byte[]{}, 12));
            ClientLoginCommand clc = new ClientLoginCommand();
            clc.setCommandParams(AccountConfig.getInstance(this.context).getAppId(), requestAccount);
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), clc);
            if (!requestAccount) {
                this.notifyLoginResult(0, entry, -1);
                EventTracker.track(this.context, HexDecryptUtils.decrypt(new byte[]{}, 8), new String[]{});
            }

        }
    }

    public void requestLogout(int reason) {
        // App types 0 and 2 never send a logout; they only refresh the secretary view. Other types
        // need an initialised context.
        if (this.appType != 0 && this.appType != 2) {
            if (this.context == null) {
                return;
            }

            boolean logged = ReportManager.getInstance().findReportByPackage(this.context.getPackageName()) != null;
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 197), Base64DecryptUtils.decrypt(new byte[]{}, 118) + reason
                    + Base64DecryptUtils.decrypt(new byte[]{}, 106) + logged);
            int appVersionCode = Helpers.getAppVersionCode(this.context, Base64DecryptUtils.decrypt(new byte[]{}, 11));
            // The command is sent when the service package reports version 1500 or newer, or when
            // a login report exists. Example: version 1400 and no report means nothing is sent;
            // version 1400 with a report sends it.
            if (1500 <= appVersionCode || logged) {
                ClientRequestLogoutCommand clrc = new ClientRequestLogoutCommand();
                clrc.setCommandParams(reason);
                CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), clrc);
            }

        } else {
            if (this.secretaryManager != null) {
                this.secretaryManager.refresh();
            }

        }
    }

    /**
     * Null before init, since the state machine is created there.
     */
    public PluginConnector getCurrentState() {
        return this.stateMachine == null ? null : this.stateMachine.getStrategy();
    }

    public Activity getCurrentActivity() {
        return ActivityStackManager.getInstance().getForegroundActivity();
    }

    /**
     * State 0 means the connection is already usable, so only a debug line is logged; any other
     * state starts the state machine again. It does nothing before init.
     */
    public void reconnect() {
        if (this.stateMachine != null) {
            if (this.stateMachine.getState() == 0) {
                LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 72), HexDecryptUtils.decrypt(new byte[]{}, 127));
            } else {
                this.stateMachine.start();
            }
        }
    }

    private int getAppType() {
        return this.appType;
    }

    public boolean isSelfCheck() {
        return this.selfCheck;
    }

    /**
     * Shows the failure toast, unlike the checkOperational(false) calls used for background
     * actions.
     */
    private boolean isConnected() {
        return this.checkOperational(true);
    }

    /**
     * Called with a result code when the connection attempt finishes. If the bootstrap is not
     * ready, the code is stored as its retry count. With the bootstrap ready and code 0 it
     * prepares the command channel, restores login and session state, installs the shutdown hook
     * and replays the pending action. A nonzero code with the bootstrap ready does nothing here.
     */
    public void onConnected(int code) {
        if (this.context != null) {
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 126), HexDecryptUtils.decrypt(new byte[]{}, 37) + code
                    + HexDecryptUtils.decrypt(new byte[]{}, 34) + String.valueOf(this.stateMachine.getStrategy())
                    + Base64DecryptUtils.decrypt(new byte[]{}, 188) + queryAppType(this.context, this.context.getPackageName())
                    + Base64DecryptUtils.decrypt(new byte[]{}, 168) + "4771" + Base64DecryptUtils.decrypt(new byte[]{}, 0)
                    + Base64DecryptUtils.decrypt(new byte[]{}, 9)
                    + Base64DecryptUtils.decrypt(new byte[]{}, 130) + this.context.getPackageName());
        }
        if (!SdkBootstrap.getInstance().isReady()) {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 35));
            SdkBootstrap.getInstance().setRetryCount(code);
        } else if (code == 0) {
            if (this.context == null) {
                return;
            }

            // ReportManager and CommandClient are initialised and given the current connector
            // before the launch, reconnect and restore commands below are sent.
            ReportManager.getInstance().init(this.context);
            CommandClient.getInstance().init(this.context);
            CommandClient.getInstance().onInvokerChanged(this.stateMachine.getStrategy());
            ClientLaunchCommand clc = new ClientLaunchCommand();
            clc.setParams(ChannelInfoManager.getInstance().getChannelInfo(), Helpers.formatPackageVersion(this.context));
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), clc);
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), new ClientReconnectRemoteCommand());
            // A stored login report for this package is replayed to the service so the user stays
            // logged in across reconnections.
            ReportEntry entry = ReportManager.getInstance().findReportByPackage(this.context.getPackageName());
            if (entry != null) {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 49), Base64DecryptUtils.decrypt(new byte[]{}, 209) + entry.getOpenId());
                RestoreLoginStateCommand rlc = new RestoreLoginStateCommand();
                rlc.setCommandPrams(entry);
                // When the entry has a uuid, the report found under its account id is attached as
                // the parent; if none is found the command goes without it.
                if (entry.hasUuid()) {
                    ReportEntry parent = ReportManager.getInstance().getReport(entry.getAccountId());
                    if (parent != null) {
                        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 136), Base64DecryptUtils.decrypt(new byte[]{}, 21) + parent.getOpenId());
                        rlc.addParentParam(parent);
                    }
                }

                CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), rlc);
            }

            this.secretaryManager.startService();
            EventTracker.init(this.context);
            // App types 0 and 1 resume their session once the service is reachable again.
            if (this.getAppType() == 0 || this.getAppType() == 1) {
                this.sessionManager.resumeSession();
            }

            // The hook thread is created only once. On its run it hides the assist view
            // immediately for this package.
            if (this.shutdownHookThread == null) {
                this.shutdownHookThread = ThreadUtils.sThreadFactory.newThread(new Runnable() {
                    @Override
                    public void run() {
                        LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 245), Base64DecryptUtils.decrypt(new byte[]{}, 193));
                        SdkController.this.hideAssistView(SdkController.this.packageName, 0L, Base64DecryptUtils.decrypt(new byte[]{}, 111));
                    }
                });
            }

            // Runtime.addShutdownHook throws IllegalArgumentException when the same thread is
            // already registered, so on the second and later successful connections this call
            // fails and the catch only logs it.
            try {
                Runtime.getRuntime().addShutdownHook(this.shutdownHookThread);
            } catch (Exception e) {
                LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 78), Base64DecryptUtils.decrypt(new byte[]{}, 113), e);
            }

            // The assist view is refreshed before any pending action is replayed.
            this.refreshAssistView(HexDecryptUtils.decrypt(new byte[]{}, 85));
            // Each replay dismisses the waiting dialog and calls the public method again. That
            // method posts a new Runnable and rechecks the connection, so if the link dropped
            // again it defers itself once more.
            if (this.pendingAction == 0) {
                this.dismissProgress(this.pendingActivity);
                if (this.pendingActivity != null) {
                    this.openAccountCenter(this.pendingActivity);
                }
            } else if (this.pendingAction == 1) {
                this.dismissProgress(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingPayInfo != null && this.pendingPayCallback != null) {
                    // payWithInfo only captures these values into a posted Runnable, so nulling
                    // the fields right after the call does not affect the replayed payment.
                    this.payWithInfo(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback);
                    this.pendingActivity = null;
                    this.pendingPayInfo = null;
                    this.pendingPayCallback = null;
                }
            } else if (this.pendingAction == 2) {
                this.dismissProgress(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingPayInfo != null && this.pendingPayCallback != null) {
                    this.payWithMode(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback, this.pendingPayFlag);
                }
            } else if (this.pendingAction == 3) {
                this.dismissProgress(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingRechargeInfo != null && this.pendingPayCallback != null) {
                    this.recharge(this.pendingActivity, this.pendingRechargeInfo, this.pendingPayCallback);
                }
            } else if (this.pendingAction == 4) {
                this.dismissProgress(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingRegisterUsername != null) {
                    this.registerLogin(this.pendingActivity, this.pendingRegisterUsername, this.pendingRegisterPassword, this.pendingRegisterMobile, this.pendingRegisterExtra);
                }
            } else if (this.pendingAction == 5) {
                this.dismissProgress(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingSignPayInfo != null && this.pendingSignCallback != null) {
                    this.signPay(this.pendingActivity, this.pendingSignPayInfo, this.pendingSignCallback);
                    this.pendingActivity = null;
                    this.pendingSignPayInfo = null;
                    this.pendingSignCallback = null;
                }
            } else if (this.pendingAction == 6) {
                // The miss-order manager is initialised directly, using the handler saved by
                // registerMissOrderHandler.
                this.initMissOrderManager();
            }
        }

    }

    /**
     * Statuses 0 and 1 are reported to account listeners as a logout (login state 2), with the
     * status as the logout type. Any other status only refreshes the secretary view. In every case
     * the assist view is hidden at once, which needs an initialised context.
     */
    public void onLoginStatus(int status) {
        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{}, 18) + status);
        if (status != 0 && status != 1) {
            if (this.secretaryManager != null) {
                this.secretaryManager.refresh();
            }
        } else {
            this.notifyLoginResult(2, (ReportEntry) null, status);
        }

        this.hideAssistView(this.context.getPackageName(), 0L, Base64DecryptUtils.decrypt(new byte[]{}, 51));
    }

    /**
     * The exit callback is used once: it triggers a logout with reason 20000, confirms, then is
     * cleared, so a repeated confirmation is ignored. The secretary refresh happens even without a
     * callback.
     */
    public void onExitConfirmed(String transNo) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 221), HexDecryptUtils.decrypt(new byte[]{}, 147) + transNo);
        if (this.exitCallback != null) {
            this.requestLogout(20000);
            this.exitCallback.onExitConfirm();
            this.exitCallback = null;
        }

        if (this.secretaryManager != null) {
            this.secretaryManager.refresh();
        }

    }

    /**
     * Cancels a pending exit request once; without a stored callback it only logs.
     */
    public void onExitCancelled(String transNo) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 151), Base64DecryptUtils.decrypt(new byte[]{}, 166) + transNo);
        if (this.exitCallback != null) {
            this.exitCallback.onExitCancel();
            this.exitCallback = null;
        }

    }

    public void onAccountChanged(String uuid) {
        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 132), Base64DecryptUtils.decrypt(new byte[]{}, 198));
        // Login state 1 is neither 0 nor 2, so notifyLoginResult calls onVivoAccountLoginCancel on
        // every account listener; the uuid only goes into the tracking event.
        this.notifyLoginResult(1, (ReportEntry) null, -1);
        EventTracker.track(this.context, Base64DecryptUtils.decrypt(new byte[]{}, 59), new String[]{HexDecryptUtils.decrypt(new byte[]{}, 170), uuid});
    }

    /**
     * Forwards only when a handler was registered through registerSecretaryHandler; otherwise the
     * notification is dropped.
     */
    public void onSecretaryEnable(boolean state, int reason) {
        if (this.secretaryHandler != null) {
            this.secretaryHandler.onSecretaryEnable(state, reason);
        }

    }

    /**
     * Both this and reportSecretaryEvent just re-run the assist-view refresh, each with its own
     * source tag.
     */
    public void retryPending() {
        this.refreshAssistView(Base64DecryptUtils.decrypt(new byte[]{}, 251));
    }

    public void reportSecretaryEvent() {
        this.refreshAssistView(Base64DecryptUtils.decrypt(new byte[]{}, 34));
    }

    /**
     * Sends the role info once the posted Runnable finds the connection usable. Unlike the pay
     * calls, nothing is deferred: a disconnected state only shows the toast and the report is
     * dropped.
     */
    public void reportRoleInfo(final VivoRoleInfo vri) {
        if (this.context != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (SdkController.this.isConnected()) {
                        RoleInfoReportCommand cmd = new RoleInfoReportCommand();
                        cmd.setCommandParams(vri);
                        CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), cmd);
                    }

                }
            });
        }
    }

    /**
     * A null info or activity is ignored without calling the callback. On the main looper the
     * payment either starts now or is parked as pending action 1. A started payment stores its
     * callback, then picks the jump type: 45 for withhold payments, 39 or 27 when neither ext uid
     * nor access openid is set, and 3 otherwise. Example: no ext uid, no openid, service version
     * 1600 gives jump type 39 with the raw info map.
     */
    public void payWithInfo(final Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        if (info != null) {
            if (activity != null) {
                if (this.appType == 2) {
                    // For app type 2 the ext uid is handed to ReportManager before posting,
                    // whether or not the payment later starts.
                    ReportManager.getInstance().setSdkVersion(info.getExtUid());
                }

                this.postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (SdkController.this.isConnected()) {
                            SdkController.this.pendingAction = -1;
                            // Payments that carry a second number abort silently when the
                            // secretary manager rejects the activity.
                            if (info.hasSecondNum() && !SdkController.this.secretaryManager.checkActivity(activity)) {
                                return;
                            }

                            // The callback is stored only after startPay accepts the payment, so a
                            // rejected start leaves nothing in payCallbacks.
                            boolean started = SdkController.this.secretaryManager.startPay(activity, info, callback, SdkController.this.appType);
                            if (started) {
                                SdkController.this.reportEvent();
                                SdkController.this.payCallbacks.put(info.getCallbackKey(), callback);
                                JumpCommand jumpCommand = null;
                                int appVersionCode = Helpers.getAppVersionCode(SdkController.this.context, Base64DecryptUtils.decrypt(new byte[]{}, 181));
                                if (info.isWithHoldPay()) {
                                    jumpCommand = new JumpCommand(activity, 45, SdkController.this.buildPayParams(info));
                                } else if (TextUtils.isEmpty(info.getExtUid()) && TextUtils.isEmpty(info.getAccessOpenid())) {
                                    if (appVersionCode < 1500) {
                                        info.unitConvert();
                                        PluginConnector connector = SdkController.this.stateMachine.getStrategy();
                                        if (connector instanceof UnionPluginClient) {
                                            UnionPluginClient upc = (UnionPluginClient) connector;
                                            upc.registerClient(0);
                                            jumpCommand = new JumpCommand(activity, 27, info.toMapParams());
                                        }
                                    } else {
                                        jumpCommand = new JumpCommand(activity, 39, info.toMapParams());
                                    }
                                } else {
                                    // On services older than 1500 the client is registered with
                                    // the app type, or with 1 when the type is -1. Example:
                                    // appType 2 registers 2; appType -1 registers 1.
                                    if (appVersionCode < 1500) {
                                        int clientType = 1;
                                        if (SdkController.this.getAppType() != -1) {
                                            clientType = SdkController.this.getAppType();
                                        }

                                        PluginConnector connector = SdkController.this.stateMachine.getStrategy();
                                        if (connector instanceof UnionPluginClient) {
                                            UnionPluginClient upc = (UnionPluginClient) connector;
                                            upc.registerClient(clientType);
                                        }
                                    }

                                    // buildPayParams may rewrite uid, ext uid and token on info
                                    // before the map is built.
                                    Map<String, String> params = SdkController.this.buildPayParams(info);
                                    jumpCommand = new JumpCommand(activity, 3, params);
                                }

                                SdkController.this.logPayInfo(info);
                                CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                                EventTracker.trackPay(activity, info);
                            }
                        } else {
                            // Not connected: the arguments are parked as action 1 and the dialog
                            // is shown, so onConnected can replay the payment.
                            SdkController.this.pendingAction = 1;
                            SdkController.this.pendingActivity = activity;
                            SdkController.this.pendingPayInfo = info;
                            SdkController.this.pendingPayCallback = callback;
                            SdkController.this.showProgressDialog(activity);
                        }

                    }
                });
            }
        }
    }

    /**
     * Removes the stored listener so each payment result is delivered at most once.
     */
    private void removePayCallback(String transNo) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 33), Base64DecryptUtils.decrypt(new byte[]{}, 219) + transNo);
        this.payCallbacks.remove(transNo);
    }

    private void logPayInfo(VivoPayInfo info) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 51), HexDecryptUtils.decrypt(new byte[]{}, 118) + info);
    }

    /**
     * Fills identity fields before payment. For app type 1 the logged-in report supplies uid, ext
     * uid, token and the access openid. For type 2 uid is copied from ext uid. Other types only
     * log an error. info is changed in place, so the caller's object keeps these values.
     */
    private Map<String, String> buildPayParams(VivoPayInfo info) {
        String accessOpenId = null;
        ReportEntry entry;
        if (this.appType == 1) {
            entry = ReportManager.getInstance().findReportByPackage(this.packageName);
            if (entry != null) {
                accessOpenId = entry.getOpenId();
                info.setUid(entry.getPreferredId());
                info.setExtUid(entry.getOpenId());
                info.setToken(entry.getToken());
            }
        } else if (this.appType == 2) {
            info.setUid(info.getExtUid());
        } else {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 154), Base64DecryptUtils.decrypt(new byte[]{}, 60));
        }

        Map<String, String> params = info.toMapParams();
        // The openid entry is always added and is null unless app type 1 found a report for this
        // package.
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 153), accessOpenId);
        return params;
    }

    private String packageName() {
        return this.packageName;
    }

    public void payWithCpOrderAndMode(Activity activity, VivoPayInfo payInfo, VivoPayCallback cb, int mode) {
        // A merchant order number is required; without it, or with a null payInfo, the callback
        // receives -1 immediately. notifyPayResult skips the call when no result info is
        // available.
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            payInfo.setPushBySdk(true);
            this.payWithMode(activity, payInfo, cb, mode);
        } else {
            this.notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), cb);
        }

    }

    /**
     * Routes internal payments through the same cp-order check as payWithCpOrder.
     */
    public void payInternal(Activity activity, VivoPayInfo payInfo, VivoPayCallback cb) {
        this.payWithCpOrder(activity, payInfo, cb);
    }

    /**
     * Same flow as payWithInfo, with the pay mode added to the parameters and stored in
     * pendingPayFlag when deferred as action 2. The chosen jump is 40 when ext uid or access
     * openid is set and the connector is a UnionPluginClient, 27 for services older than 1500, and
     * 39 otherwise.
     */
    public void payWithMode(final Activity activity, final VivoPayInfo info, final VivoPayCallback callback, final int payMode) {
        if (info != null) {
            if (activity != null) {
                this.postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (SdkController.this.isConnected()) {
                            SdkController.this.pendingAction = -1;
                            // hasExtUid is read before buildPayParams can fill ext uid, so it
                            // reflects what the caller supplied.
                            boolean hasExtUid = !TextUtils.isEmpty(info.getExtUid());
                            if (info.hasSecondNum() && !SdkController.this.secretaryManager.checkActivity(activity)) {
                                return;
                            }

                            boolean started = SdkController.this.secretaryManager.startPayWithMode(activity, info, callback, payMode, SdkController.this.appType, hasExtUid);
                            if (started) {
                                SdkController.this.reportEvent();
                                SdkController.this.payCallbacks.put(info.getCallbackKey(), callback);
                                JumpCommand cmd = null;
                                // Jump 40 is only built for a UnionPluginClient connector; with
                                // any other connector cmd stays null.
                                if (!TextUtils.isEmpty(info.getExtUid()) || !TextUtils.isEmpty(info.getAccessOpenid())) {
                                    PluginConnector connector = SdkController.this.stateMachine.getStrategy();
                                    Map<String, String> params = SdkController.this.buildPayParams(info);
                                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 114), String.valueOf(payMode));
                                    if (connector instanceof UnionPluginClient) {
                                        cmd = new JumpCommand(activity, 40, params);
                                    }
                                } else if (Helpers.getAppVersionCode(SdkController.this.context, Base64DecryptUtils.decrypt(new byte[]{}, 198)) < 1500) {
                                    info.unitConvert();
                                    Map<String, String> params = info.toMapParams();
                                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 209), String.valueOf(payMode));
                                    PluginConnector connector = SdkController.this.stateMachine.getStrategy();
                                    if (connector instanceof UnionPluginClient) {
                                        ((UnionPluginClient) connector).registerClient(0);
                                        cmd = new JumpCommand(activity, 27, params);
                                    }
                                } else {
                                    Map<String, String> params = info.toMapParams();
                                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 11), String.valueOf(payMode));
                                    cmd = new JumpCommand(activity, 39, params);
                                }

                                SdkController.this.logPayInfo(info);
                                CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                                EventTracker.trackPay(activity, info);
                            }
                        } else {
                            SdkController.this.pendingAction = 2;
                            SdkController.this.pendingActivity = activity;
                            SdkController.this.pendingPayInfo = info;
                            SdkController.this.pendingPayCallback = callback;
                            SdkController.this.pendingPayFlag = payMode;
                            SdkController.this.showProgressDialog(activity);
                        }

                    }
                });
            }
        }
    }

    /**
     * Marks the payment as pushed by the SDK and uses payWithInfo; a missing order number fails
     * with -1 at once.
     */
    public void payWithCpOrder(Activity activity, VivoPayInfo payInfo, VivoPayCallback cb) {
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            payInfo.setPushBySdk(true);
            this.payWithInfo(activity, payInfo, cb);
        } else {
            this.notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), cb);
        }

    }

    /**
     * Needs a merchant agreement number, then also passes through the cp-order check. Example:
     * agreement and order set leads to payWithInfo taking the withhold branch and jump type 45;
     * agreement missing gives -1 at once.
     */
    public void payWithHold(Activity activity, VivoPayInfo payInfo, VivoPayCallback cb) {
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpAgreementNo())) {
            payInfo.setWithHoldPay(true);
            this.payWithCpOrder(activity, payInfo, cb);
        } else {
            this.notifyPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), cb);
        }

    }

    /**
     * A null callback makes the call a no-op; null sign info fails with -3 synchronously; a null
     * activity is ignored. On the main looper an invalid SignPayInfo gives -3 and a secretary
     * refusal gives -1. Otherwise the callback is stored by agreement number and a type 49 jump is
     * sent, with uid taken from the login report when the caller left it empty. Disconnected calls
     * are parked as action 5.
     */
    public void signPay(final Activity activity, final SignPayInfo signPayInfo, final SignPayResultCallback callback) {
        if (callback != null) {
            if (signPayInfo == null) {
                callback.onSignPayResult(-3, (String) null);
            } else if (activity != null) {
                this.postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (SdkController.this.isConnected()) {
                            SdkController.this.pendingAction = -1;
                            if (!signPayInfo.check()) {
                                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 59), signPayInfo.toString());
                                callback.onSignPayResult(-3, (String) null);
                            } else {
                                boolean allowed = SdkController.this.secretaryManager.checkSignPay(activity);
                                if (!allowed) {
                                    callback.onSignPayResult(-1, (String) null);
                                } else {
                                    SdkController.this.signPayCallbacks.put(signPayInfo.getCpAgreementNo(), callback);
                                    if (TextUtils.isEmpty(signPayInfo.getUid())) {
                                        ReportEntry entry = ReportManager.getInstance().findReportByPackage(SdkController.this.packageName);
                                        if (entry != null) {
                                            signPayInfo.setUid(entry.getPreferredId());
                                        }
                                    }

                                    JumpCommand jumpCommand = new JumpCommand(activity, 49, signPayInfo.toMapParams());
                                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                                }
                            }
                        } else {
                            SdkController.this.pendingAction = 5;
                            SdkController.this.pendingActivity = activity;
                            SdkController.this.pendingSignPayInfo = signPayInfo;
                            SdkController.this.pendingSignCallback = callback;
                            SdkController.this.showProgressDialog(activity);
                        }

                    }
                });
            }
        }
    }

    /**
     * A null activity is ignored; recInfo must not be null since it is dereferenced on the
     * handler. Each recharge gets a fresh transaction number from nextOrderSeq, used as its
     * payCallbacks key. Services older than 622 cannot recharge, so the callback gets -1 and the
     * entry is removed straight away; newer ones get a type 13 jump. Disconnected calls are parked
     * as action 3.
     */
    public void recharge(final Activity activity, final VivoRechargeInfo recInfo, final VivoPayCallback callback) {
        if (activity != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (SdkController.this.isConnected()) {
                        SdkController.this.pendingAction = -1;
                        // Example: the first recharge in the process gets transaction number "0",
                        // the next "1".
                        recInfo.setTransNo(String.valueOf(SdkController.nextOrderSeq()));
                        Map<String, String> params = recInfo.toMapParams();
                        SdkController.this.payCallbacks.put(recInfo.getTransNo(), callback);
                        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 111), String.valueOf(true));
                        if (Helpers.getAppVersionCode(activity, HexDecryptUtils.decrypt(new byte[]{}, 98)) < 622) {
                            String transNo = recInfo.getTransNo();
                            OrderResultInfo orderResult = new OrderResultInfo.Builder().transNo(transNo).build();
                            SdkController.this.notifyPayResult(-1, orderResult, SdkController.this.payCallbacks.get(transNo));
                            SdkController.this.payCallbacks.remove(transNo);
                        } else {
                            JumpCommand jumpCommand = new JumpCommand(activity, 13, params);
                            CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                        }
                    } else {
                        SdkController.this.pendingAction = 3;
                        SdkController.this.pendingActivity = activity;
                        SdkController.this.pendingRechargeInfo = recInfo;
                        SdkController.this.pendingPayCallback = callback;
                        SdkController.this.showProgressDialog(activity);
                    }

                }
            });
        }
    }

    /**
     * Post-increment returns the previous value and is not synchronized; in this class it is only
     * called from Runnables on the main looper.
     */
    public static int nextOrderSeq() {
        return orderSeq++;
    }

    /**
     * Chooses how to open the forum from login state and service version. With a report and
     * version 600 or newer, 1540+ sends an indirect FORUM jump and older versions open a URL
     * template with this package substituted. Without a report but with version 1500+, a type 2
     * jump is used. Every other case opens a client activity with value 26. Example: report with
     * version 1520 takes the URL path; report with version 500 falls to the last path.
     */
    private void openForum() {
        int appVersionCode = Helpers.getAppVersionCode(this.context, HexDecryptUtils.decrypt(new byte[]{}, 218));
        boolean hasReport = ReportManager.getInstance().findReportByPackage(this.packageName) != null;
        if (hasReport && appVersionCode >= 600) {
            if (appVersionCode >= 1540) {
                JumpIndirectCommand jic = new JumpIndirectCommand();
                jic.setParams(VivoConstants.JumpType.FORUM);
                CommandClient.getInstance().sendCommandToServer(this.packageName, jic);
            } else {
                HashMap<String, String> tempHashMap = new HashMap<>();
                tempHashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 251), Base64DecryptUtils.decrypt(new byte[]{}, 102));
                tempHashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 212));
                String forumUrl = HexDecryptUtils.decrypt(new byte[]{}, 194)
                        .replace(Base64DecryptUtils.decrypt(new byte[]{}, 244), this.packageName);
                JumpUtils.jumpTo(this.getCurrentActivity(), forumUrl, this.packageName, tempHashMap);
            }
        } else if (!hasReport && appVersionCode >= 1500) {
            HashMap<String, String> tempHashMap1 = new HashMap<>();
            tempHashMap1.put(HexDecryptUtils.decrypt(new byte[]{}, 43), String.valueOf(true));
            JumpUtils.jumpTo(this.getCurrentActivity(), 2, this.packageName, tempHashMap1);
        } else {
            HashMap<String, String> tempHashMap2 = new HashMap<>();
            tempHashMap2.put(HexDecryptUtils.decrypt(new byte[]{}, 130), String.valueOf(26));
            tempHashMap2.put(Base64DecryptUtils.decrypt(new byte[]{}, 62), String.valueOf(true));
            JumpUtils.jumpToClientActivity(this.getCurrentActivity(), Base64DecryptUtils.decrypt(new byte[]{}, 37), this.context.getPackageName(), tempHashMap2);
        }

    }

    /**
     * Uses checkOperational(false), so no toast appears when disconnected; the secretary manager
     * can still veto the display.
     */
    public void showSecretary() {
        this.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (SdkController.this.checkOperational(false)) {
                    if (!SdkController.this.secretaryManager.canShowSecretary()) {
                        return;
                    }

                    ShowSecretaryCommand ssc = new ShowSecretaryCommand();
                    CommandClient.getInstance().sendCommandToServer(SdkController.this.packageName, ssc);
                }

            }
        });
    }

    public void onLogoutSucceeded() {
        // Reason 20002 marks a logout reported as successful.
        this.requestLogout(20002);
    }

    /**
     * The callback is stored only when connected; otherwise it is never called. Servers older than
     * 620 answer false at once and the callback is cleared; others get a command and answer
     * through onCommunityResult.
     */
    public void requestCommunity(final VivoCommunityCallback cb) {
        if (this.context != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (SdkController.this.isConnected()) {
                        SdkController.this.communityCallback = cb;
                        PluginConnector strategy = SdkController.this.stateMachine.getStrategy();
                        if (strategy instanceof UnionPluginClient && ((UnionPluginClient) strategy).isOlderThan620()) {
                            SdkController.this.communityCallback.onCommunityResult(false, (String) null, (String) null);
                            SdkController.this.communityCallback = null;
                        } else {
                            RequestCommunityCommand rcc = new RequestCommunityCommand();
                            CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), rcc);
                        }
                    }

                }
            });
        }
    }

    /**
     * Services at version 640 or below get an immediate answer with a fixed code and an empty
     * message, so callback must not be null on that path. Newer services store the callback under
     * cmd and reply through onCallbackResult. Nothing happens while disconnected.
     */
    public void callVivoUnion(final Context context, final String cmd, final String params, final VivoCallback callback) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 116), Base64DecryptUtils.decrypt(new byte[]{}, 245) + cmd);
        if (context != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (SdkController.this.isConnected()) {
                        int appVersionCode = Helpers.getAppVersionCode(context, HexDecryptUtils.decrypt(new byte[]{}, 82));
                        if (appVersionCode <= 640) {
                            callback.onCallbackResult(cmd, HexDecryptUtils.decrypt(new byte[]{}, 57), "");
                        } else {
                            SdkController.this.callbacks.put(cmd, callback);
                            VivoUnionCommand cmc = new VivoUnionCommand();
                            cmc.setCommandParams(cmd, params);
                            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmc);
                        }
                    }

                }
            });
        }
    }

    /**
     * Before the miss-order manager is set up, this only logs. Ready with no manager is treated as
     * a broken state and throws. The query itself runs on the main looper, while the tracking
     * event is recorded immediately.
     */
    public void payWithInfoLater(String transNo) {
        if (!this.missOrderReady) {
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 166), HexDecryptUtils.decrypt(new byte[]{}, 89));
        } else {
            if (this.missOrderManager == null) {
                throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 61));
            }

            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    SdkController.this.missOrderManager.queryMissOrders();
                }
            });
            EventTracker.track(this.context, HexDecryptUtils.decrypt(new byte[]{}, 80), new String[]{HexDecryptUtils.decrypt(new byte[]{}, 73)});
        }

    }

    public void onIdleCallback(String cmd) {
    }

    /**
     * The entry is removed even when no callback was stored, so each command name is answered at
     * most once.
     */
    public void onCallbackResult(String cmd, String code, String msg) {
        VivoCallback cb = this.callbacks.get(cmd);
        if (cb != null) {
            cb.onCallbackResult(cmd, code, msg);
        }

        this.callbacks.remove(cmd);
    }

    /**
     * Adding is posted so the set is only changed on the main looper; before init the handler is
     * null and the callback is silently not registered.
     */
    public void addAccountCallback(Activity activity, final VivoAccountCallback callback) {
        if (callback == null) {
            return;
        }

        this.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (SdkController.this.accountCallbacks == null) {
                    SdkController.this.accountCallbacks = new HashSet<>();
                }

                SdkController.this.accountCallbacks.add(callback);
            }
        });
    }

    /**
     * The callback is stored first, then a legacy server or a connector that is not a
     * UnionPluginClient confirms the exit immediately. Otherwise a type 31 jump asks the service
     * and the answer arrives through onExitConfirmed or onExitCancelled. No connection check is
     * made here.
     */
    public void exitGame(final Activity activity, final VivoExitCallback callback) {
        if (activity != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    SdkController.this.exitCallback = callback;
                    PluginConnector strategy = SdkController.this.stateMachine.getStrategy();
                    if (strategy instanceof UnionPluginClient) {
                        if (((UnionPluginClient) strategy).isLegacyServer()) {
                            SdkController.this.exitCallback.onExitConfirm();
                            SdkController.this.exitCallback = null;
                        } else {
                            JumpCommand jumpCommand = new JumpCommand(activity, 31, null);
                            CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                        }
                    } else {
                        SdkController.this.exitCallback.onExitConfirm();
                        SdkController.this.exitCallback = null;
                    }

                }
            });
        }
    }

    /**
     * Updates the cached size used by refreshAssistView and persists it through AccountConfig so
     * later sessions load the same size.
     */
    public void setAssistViewSize(int width, int height) {
        if (this.assistViewSize == null) {
            this.assistViewSize = new int[2];
        }

        this.assistViewSize[0] = width;
        this.assistViewSize[1] = height;
        AccountConfig.getInstance(this.context).setViewSize(width, height);
    }

    /**
     * Both update overloads forward to the secretary manager, which exists only after init.
     */
    public void updateSecretary(int x, boolean secretaryEnable) {
        this.secretaryManager.update(x, secretaryEnable);
    }

    public void updateSecretaryWith(boolean forum, boolean gift, int secretary) {
        this.secretaryManager.update(forum, gift, secretary);
    }

    /**
     * Requires a usable connection and the secretary manager's permission; a refusal is logged as
     * a warning and no command is sent.
     */
    public void showCoolLight(final int level) {
        this.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (SdkController.this.isConnected()) {
                    if (!SdkController.this.secretaryManager.canShowCoolLight()) {
                        LOG.w(HexDecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 171));
                    } else {
                        ShowCoolLightCommand scl = new ShowCoolLightCommand();
                        scl.setLevel(level);
                        CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), scl);
                    }
                }

            }
        });
    }

    /**
     * A null target or missing context is logged and ignored; only FORUM and SECRETARY are
     * handled, and every other jump type does nothing.
     */
    public void openJump(VivoConstants.JumpType target) {
        if (target == null) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 170), Base64DecryptUtils.decrypt(new byte[]{}, 63));
        } else if (this.context == null) {
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 221), HexDecryptUtils.decrypt(new byte[]{}, 31));
        } else {
            switch (target) {
                case FORUM:
                    this.openForum();
                    break;
                case SECRETARY:
                    this.showSecretary();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * A null activity is ignored. When connected, channel info is refreshed and, if the secretary
     * manager allows it, a type 2 jump is sent with a false flag, the cp id and, when
     * DeviceFlagStore has the package flag set, an extra true flag. When disconnected the request
     * is parked as action 0.
     */
    public void openAccountCenter(final Activity activity) {
        if (activity != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (SdkController.this.isConnected()) {
                        ChannelInfoManager.getInstance().fetchChannelInfo();
                        SdkController.this.pendingAction = -1;
                        boolean used = SdkController.this.secretaryManager.checkAccountCenter(activity, SdkController.this.appType);
                        if (used) {
                            HashMap<String, String> tempHashMap = new HashMap<>();
                            tempHashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 77), String.valueOf(false));
                            String appId = AccountConfig.getInstance(SdkController.this.context).getCpId();
                            tempHashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 193), appId);
                            boolean flagSet = DeviceFlagStore.getInstance(activity).getFlag(activity.getPackageName(), false);
                            if (flagSet) {
                                LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 139));
                                tempHashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 134), String.valueOf(true));
                            }

                            EventTracker.track(SdkController.this.context, HexDecryptUtils.decrypt(new byte[]{}, 102), new String[]{HexDecryptUtils.decrypt(new byte[]{}, 134)});
                            JumpCommand command = new JumpCommand(activity, 2, tempHashMap);
                            CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                        }
                    } else {
                        SdkController.this.pendingAction = 0;
                        SdkController.this.pendingActivity = activity;
                        SdkController.this.showProgressDialog(activity);
                        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 245), Base64DecryptUtils.decrypt(new byte[]{}, 92));
                    }

                }
            });
        }
    }

    /**
     * Counts are forwarded only after registerSecretary has run; before that they are dropped with
     * an error log.
     */
    public void notifySecretaryMessage(int messageCount) {
        if (!this.secretaryRegistered) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 35));
        } else {
            this.secretaryHandler.onMessageCountChanged(messageCount);
        }
    }

    /**
     * The callback is stored before any check, so it always gets an answer: 1 when disconnected, 2
     * when vibration is not allowed, or the service's reply through onVibrateStatus. A newer query
     * replaces an unanswered older callback.
     */
    public void queryVibrateStatus(final VibrateStatusCallback cb) {
        this.postToHandler(new Runnable() {
            @Override
            public void run() {
                SdkController.this.vibrateStatusCallback = cb;
                if (!SdkController.this.isConnected()) {
                    SdkController.this.onVibrateStatus(1);
                } else if (!SdkController.this.secretaryManager.canVibrate()) {
                    SdkController.this.onVibrateStatus(2);
                } else {
                    QueryVibrateEnableStatusCommand qvc = new QueryVibrateEnableStatusCommand();
                    CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), qvc);
                }

            }
        });
    }

    /**
     * One-shot delivery; the callback is cleared so a duplicate status is ignored.
     */
    public void onVibrateStatus(int status) {
        if (this.vibrateStatusCallback != null) {
            this.vibrateStatusCallback.onReceivedVibrateStatus(status);
            this.vibrateStatusCallback = null;
        }

    }

    /**
     * Null or empty lists and an unready manager only log; ready without a manager throws. The
     * completed orders are sent on the main looper, while the tracking event is recorded
     * immediately with the messages joined by a separator and tagged by whether any message holds
     * a known transaction number. Example: ["a","b"] becomes "a", separator, "b".
     */
    public void reportMessages(final List<String> messages) {
        if (messages != null && !messages.isEmpty()) {
            if (!this.missOrderReady) {
                LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 168), HexDecryptUtils.decrypt(new byte[]{}, 203));
            } else {
                if (this.missOrderManager == null) {
                    throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 69));
                }

                this.postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        SdkController.this.missOrderManager.sendCompleteOrders(messages);
                    }
                });
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < messages.size(); ++i) {
                    sb.append(messages.get(i));
                    if (i < messages.size() - 1) {
                        sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 211));
                    }
                }

                boolean containsTransNo = this.missOrderManager.containsAnyTransNo(messages);
                // The joined text is empty only when every message is an empty string; then no
                // event is tracked.
                if (!TextUtils.isEmpty(sb.toString())) {
                    EventTracker.track(this.context, Base64DecryptUtils.decrypt(new byte[]{}, 255),
                            new String[]{containsTransNo ? HexDecryptUtils.decrypt(new byte[]{}, 59)
                                    : Base64DecryptUtils.decrypt(new byte[]{}, 169), sb.toString()});
                }

            }
        } else {
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 17), Base64DecryptUtils.decrypt(new byte[]{}, 237));
        }
    }

    /**
     * Drops the Runnable when init has not created the handler yet.
     */
    private void postToHandler(Runnable r) {
        if (this.handler != null) {
            this.handler.post(r);
        }

    }

    /**
     * Checks the connection synchronously, showing the toast on failure, and parks the
     * registration as action 4 with the dialog. When connected, the local report is registered and
     * the command sent from a Runnable on the main looper. onConnected replays only when the
     * username is not null.
     */
    public void registerLogin(Activity activity, final String username, final String password, final String mobile, final String extra) {
        if (this.context != null) {
            if (!this.isConnected()) {
                this.pendingAction = 4;
                this.showProgressDialog(activity);
                this.pendingRegisterUsername = username;
                this.pendingActivity = activity;
                this.pendingRegisterPassword = password;
                this.pendingRegisterMobile = mobile;
                this.pendingRegisterExtra = extra;
            } else {
                this.pendingAction = -1;
                final ReportEntry entry = new ReportEntry();
                entry.setUsername(username);
                entry.setPassword(password);
                entry.setMobile(mobile);
                entry.setExtra(extra);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReportManager.getInstance().register(SdkController.this.context.getPackageName(), entry, null);
                        RegisterLoginCommand rlc = new RegisterLoginCommand();
                        rlc.setCommandParams(username, password, mobile, extra);
                        CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), rlc);
                    }
                });
            }

        }
    }

    /**
     * Both vibration calls require a connection and canVibrate; otherwise they log or toast and
     * send nothing.
     */
    public void playGameVibrate(final int effectId) {
        this.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (SdkController.this.isConnected()) {
                    if (!SdkController.this.secretaryManager.canVibrate()) {
                        LOG.w(HexDecryptUtils.decrypt(new byte[]{}, 62), Base64DecryptUtils.decrypt(new byte[]{}, 146));
                    } else {
                        GameVibrateCommand gvc = new GameVibrateCommand();
                        gvc.setEffectID(effectId);
                        CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), gvc);
                    }
                }

            }
        });
    }

    public void cancelVibrate() {
        this.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (SdkController.this.isConnected()) {
                    if (!SdkController.this.secretaryManager.canVibrate()) {
                        LOG.w(Base64DecryptUtils.decrypt(new byte[]{}, 197), HexDecryptUtils.decrypt(new byte[]{}, 121));
                    } else {
                        CancelVibrateCommand cvc = new CancelVibrateCommand();
                        CommandClient.getInstance().sendCommandToServer(SdkController.this.context.getPackageName(), cvc);
                    }
                }

            }
        });
    }

    /**
     * Results go to the listener last set by sendMessageCommand; with no listener they are
     * dropped.
     */
    public void notifyMissOrder(int count) {
        if (this.messageListener != null) {
            this.messageListener.onResult(count);
        }

    }

    public void notifyPayInfo(VivoPayInfo payInfo) {
        if (this.payListener != null) {
            this.payListener.onPayInfo(payInfo);
        }

    }

    /**
     * Only one listener is kept, so a second command replaces the first listener;
     * clearMessageListener removes it.
     */
    public void sendMessageCommand(BaseCommand cmd, MissOrderListener missOrderListener, String packageName) {
        this.messageListener = missOrderListener;
        AuthManager.getInstance().sendCommand(packageName, cmd);
    }

    /**
     * Same single-slot rule as sendMessageCommand, for the pay listener.
     */
    public void sendPayCommand(BaseCommand cmd, PayListener listener, String packageName) {
        this.payListener = listener;
        AuthManager.getInstance().sendCommand(packageName, cmd);
    }

    public void clearMessageListener() {
        this.messageListener = null;
    }

    public void clearPayListener() {
        this.payListener = null;
    }

    /**
     * Nothing happens when disconnected. Versions from 1 to 639 fail at once and clear the
     * callback; a version of 0 or below is not treated as old and the command is sent, with the
     * answer coming through onRealNameInfoResult.
     */
    public void queryRealNameInfo(final Activity activity, final VivoRealNameInfoCallback callback) {
        if (activity != null) {
            this.postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (SdkController.this.isConnected()) {
                        SdkController.this.realNameInfoCallback = callback;
                        int version = Helpers.getAppVersionCode(activity, Base64DecryptUtils.decrypt(new byte[]{}, 73));
                        if (version > 0 && version < 640) {
                            if (SdkController.this.realNameInfoCallback != null) {
                                SdkController.this.realNameInfoCallback.onGetRealNameInfoFailed();
                                SdkController.this.realNameInfoCallback = null;
                            }
                        } else {
                            GetRealNameInfoCommand cmd = new GetRealNameInfoCommand();
                            CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
                        }
                    }

                }
            });
        }
    }

    /**
     * Dismisses only when the activity is present and not finishing; the field is kept and dismiss
     * is called again on later dismissals.
     */
    private void dismissProgress(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }

            }
        }
    }

    /**
     * Replaces any current dialog with a non-cancelable one. After 3 seconds it is dismissed and,
     * if the state machine is still not in state 0, a short toast is shown (duration 0 is
     * Toast.LENGTH_SHORT). A finishing or null activity gets neither.
     */
    private void showProgressDialog(final Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                this.progressDialog = new ProgressDialog(activity);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(MessageResources.getString(HexDecryptUtils.decrypt(new byte[]{}, 214)));
                if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }

                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SdkController.this.dismissProgress(activity);
                        if (SdkController.this.stateMachine != null && SdkController.this.stateMachine.getState() != 0) {
                            Toast.makeText(SdkController.this.context, MessageResources.getString(Base64DecryptUtils.decrypt(new byte[]{}, 108)), 0).show();
                        }

                    }
                }, 3000L);
            }
        }
    }

    /**
     * The flag is set after the command is sent, which enables notifySecretaryMessage.
     */
    private void registerSecretary() {
        RegisterSecretaryCommand uir = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), uir);
        this.secretaryRegistered = true;
    }

    /**
     * A null handler throws. A context that is not initialised makes checkOperational throw. When
     * not operational the handler hears onSecretaryEnable(false, 1); when the secretary cannot be
     * shown it hears (false, 2); otherwise registration proceeds.
     */
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        if (handler == null) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 29));
        }
        this.secretaryHandler = handler;
        if (this.checkOperational(false)) {
            if (!this.secretaryManager.canShowSecretary()) {
                this.secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            this.registerSecretary();
        } else {
            this.secretaryHandler.onSecretaryEnable(false, 1);
        }
    }

    /**
     * Show and hide are sent only when the connection is usable, without a toast.
     */
    private void showAssistView(String pkg, int width, int height, boolean androidFullscreen, String source) {
        if (this.checkOperational(false)) {
            ShowAssitViewCommand uac = new ShowAssitViewCommand();
            uac.setCommandParams(width, height, androidFullscreen, source);
            CommandClient.getInstance().sendCommandToServer(pkg, uac);
        }
    }

    private void hideAssistView(String pkg, long delay, String source) {
        if (this.checkOperational(false)) {
            HideAssitViewCommand uhc = new HideAssitViewCommand();
            uhc.setCommandParams(delay, source);
            CommandClient.getInstance().sendCommandToServer(pkg, uhc);
        }
    }

    /**
     * Needs an initialised context. The view is skipped when no login report exists and either the
     * service is older than 1500 or login is disabled. Otherwise it is shown only in activity
     * state 4, using the cached size and full-screen mode, which defaults to true with no
     * foreground activity. Example: no report, version 1600, login enabled leads to showing in
     * state 4.
     */
    private void refreshAssistView(String source) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 31), Base64DecryptUtils.decrypt(new byte[]{}, 150));
        boolean logged = ReportManager.getInstance().findReportByPackage(this.context.getPackageName()) != null;
        int appVersionCode = Helpers.getAppVersionCode(this.context, Base64DecryptUtils.decrypt(new byte[]{}, 109));
        boolean oldVersionServer = appVersionCode < 1500;
        if (!logged && (oldVersionServer || !this.loginEnabled)) {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 251), Base64DecryptUtils.decrypt(new byte[]{}, 221) + logged
                    + HexDecryptUtils.decrypt(new byte[]{}, 190) + oldVersionServer
                    + HexDecryptUtils.decrypt(new byte[]{}, 141) + this.loginEnabled);
        } else if (ActivityStackManager.getInstance().getState() == 4) {
            if (this.assistViewSize == null) {
                this.assistViewSize = AccountConfig.getInstance(this.context).getViewSize();
            }

            Activity activity = this.getCurrentActivity();
            boolean fullscreen = true;
            if (activity != null) {
                fullscreen = Helpers.isFullScreen(activity);
            }

            this.showAssistView(this.context.getPackageName(), this.assistViewSize[0], this.assistViewSize[1], fullscreen, source);
        }
    }

    /**
     * State 4 is where the view belongs, so hiding only happens in other states.
     */
    private void hideAssistViewIfNeeded(long delay, String source) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 116) + source);
        if (ActivityStackManager.getInstance().getState() != 4) {
            this.hideAssistView(this.context.getPackageName(), delay, source);
        }
    }

    /**
     * Reports whether the connection is usable, which is true only for state 0. A missing context
     * throws. States other than 0 and 2 log a warning with a stack trace and, when asked, show a
     * toast. A package mismatch with the one recorded in init throws. States outside 0..2 post a
     * restart. Example: state 2 returns false with no warning or restart; state 3 warns, posts
     * start() and returns false.
     */
    private boolean checkOperational(boolean notifyOnFailure) {
        if (this.context == null) {
            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 146));
        } else {
            final int state = this.stateMachine.getState();
            boolean connected = false;
            if (state == 2 || state == 0) {
                connected = true;
            }

            if (!connected) {
                if (notifyOnFailure) {
                    Toast.makeText(this.context, MessageResources.getString(Base64DecryptUtils.decrypt(new byte[]{}, 90)), 0).show();
                }

                LOG.w(HexDecryptUtils.decrypt(new byte[]{}, 57), Base64DecryptUtils.decrypt(new byte[]{}, 2) + state, new Throwable());
            }

            if (!isSelfPackage(this.context)) {
                throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 232));
            } else {
                if (state != 0 && state != 2 && state != 1) {
                    this.postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 127), HexDecryptUtils.decrypt(new byte[]{}, 255) + state);
                            SdkController.this.stateMachine.start();
                        }
                    });
                }

                return state == 0;
            }
        }
    }

    /**
     * A context rejected by the secretary manager marks the miss-order feature unready. A missing
     * context or handler throws. When connected, an existing handler is kept rather than replaced
     * and the manager is set up now. When disconnected, the handler is stored (replacing any
     * earlier one) and setup is parked as action 6.
     */
    public void registerMissOrderHandler(Context c, MissOrderEventHandler missOrderHandler) {
        if (!this.secretaryManager.checkContext(c)) {
            EventTracker.track(this.context, HexDecryptUtils.decrypt(new byte[]{}, 104), new String[0]);
            this.missOrderReady = false;
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 217), Base64DecryptUtils.decrypt(new byte[]{}, 69));
        } else if (this.context == null) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 166));
        } else if (missOrderHandler == null) {
            throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 88));
        } else {
            if (this.isConnected()) {
                this.pendingAction = -1;
                if (this.missOrderEventHandler == null) {
                    this.missOrderEventHandler = missOrderHandler;
                }

                this.initMissOrderManager();
            } else {
                this.pendingAction = 6;
                this.missOrderEventHandler = missOrderHandler;
                LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 123), HexDecryptUtils.decrypt(new byte[]{}, 178));
            }

        }
    }

    /**
     * Each call sends the registration command and builds a new MissOrderManager around the stored
     * handler, replacing any earlier manager.
     */
    private void initMissOrderManager() {
        MissOrderHandlerCommand mohc = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), mohc);
        this.missOrderManager = new MissOrderManager(this.context, this.missOrderEventHandler);
        this.missOrderReady = true;
    }

    /**
     * Ignored until initMissOrderManager has run.
     */
    public void onMissOrderAction(String orderId) {
        if (this.missOrderManager != null) {
            this.missOrderManager.handleQueryResult(orderId);
        }

    }

    /**
     * Results without an agreement number are ignored. The code defaults to -100 when it is empty
     * or not numeric, so "abc" gives -100 and "0" gives 0. The callback is removed while being
     * read, so each agreement is answered once.
     */
    public void onSignPayResult(String code, String resultInfo, String agreementNo) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 226), HexDecryptUtils.decrypt(new byte[]{}, 40) + code
                + Base64DecryptUtils.decrypt(new byte[]{}, 113) + resultInfo
                + HexDecryptUtils.decrypt(new byte[]{}, 133) + agreementNo);
        if (!TextUtils.isEmpty(agreementNo)) {
            int errCode = -100;

            try {
                if (!TextUtils.isEmpty(code)) {
                    errCode = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 193), e.toString());
            }

            SignPayResultCallback callback = this.signPayCallbacks.remove(agreementNo);
            if (callback != null) {
                callback.onSignPayResult(errCode, resultInfo);
            }

        }
    }

    /**
     * The lookup key is the merchant order number when byCpOrder is set, otherwise the transaction
     * number. It must match the key the payment was stored under, or the listener is not found and
     * nothing is delivered.
     */
    public void onPaySucceeded(OrderResultInfo info, boolean byCpOrder) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 49), Base64DecryptUtils.decrypt(new byte[]{}, 46) + info.toString());
        String orderKey;
        if (byCpOrder) {
            orderKey = info.getCpOrderNumber();
        } else {
            orderKey = info.getTransNo();
        }
        this.notifyPayResult(0, info, this.payCallbacks.get(orderKey));
        this.removePayCallback(orderKey);
    }

    /**
     * Same key rule; the code defaults to -100 when empty or not numeric. The entry is removed
     * even when no listener was found.
     */
    public void onPayResult(OrderResultInfo info, String code, boolean byCpOrder) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 182), Base64DecryptUtils.decrypt(new byte[]{}, 254) + info.toString()
                + Base64DecryptUtils.decrypt(new byte[]{}, 44) + code);
        String orderKey;
        if (byCpOrder) {
            orderKey = info.getCpOrderNumber();
        } else {
            orderKey = info.getTransNo();
        }
        VivoPayCallback callback = this.payCallbacks.get(orderKey);
        if (callback != null) {
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 171), e.toString());
            }
            this.notifyPayResult(resultCode, info, callback);
        }
        this.removePayCallback(orderKey);
    }

    /**
     * Always reports -1 to the matching listener; flag is only logged.
     */
    public void onPayFailed(OrderResultInfo info, boolean flag, boolean byCpOrder) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 226), HexDecryptUtils.decrypt(new byte[]{}, 49)
                + info.toString()
                + HexDecryptUtils.decrypt(new byte[]{}, 109) + flag);
        String orderKey;
        if (byCpOrder) {
            orderKey = info.getCpOrderNumber();
        } else {
            orderKey = info.getTransNo();
        }
        this.notifyPayResult(-1, info, this.payCallbacks.get(orderKey));
        this.removePayCallback(orderKey);
    }

    /**
     * One-shot: the stored community callback is cleared after it answers.
     */
    public void onCommunityResult(boolean result, String action, String subAction) {
        if (this.communityCallback != null) {
            this.communityCallback.onCommunityResult(result, action, subAction);
            this.communityCallback = null;
        }

    }

    /**
     * Only acts when a real-name callback is stored. A message that Boolean.parseBoolean reads as
     * true, ignoring case, maps to status 1; anything else, including null, maps to 2.
     */
    public void onRealNameResult(String action, String message) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 236), Base64DecryptUtils.decrypt(new byte[]{}, 38) + action
                + Base64DecryptUtils.decrypt(new byte[]{}, 38) + message);
        if (this.realNameCallback != null) {
            if (message != null) {
                if (Boolean.parseBoolean(message)) {
                    this.onRealNameStatus(1);
                } else {
                    this.onRealNameStatus(2);
                }
            } else {
                this.onRealNameStatus(2);
            }
        }

    }

    /**
     * An age of -1 signals failure; any other value is passed on with the white-user flag. The
     * callback is cleared either way.
     */
    public void onRealNameInfoResult(boolean isWhiteUser, int age) {
        if (this.realNameInfoCallback != null) {
            if (age == -1) {
                this.realNameInfoCallback.onGetRealNameInfoFailed();
            } else {
                this.realNameInfoCallback.onGetRealNameInfoSucc(isWhiteUser, age);
            }

            this.realNameInfoCallback = null;
        }

    }

    /**
     * Tracks the status, then delivers it once and clears the callback; callers check first that
     * it is not null.
     */
    private void onRealNameStatus(int state) {
        EventTracker.track(this.context, HexDecryptUtils.decrypt(new byte[]{}, 71), new String[]{String.valueOf(state)});
        this.realNameCallback.onRealNameStatus(state);
        this.realNameCallback = null;
    }

    /**
     * Nothing is delivered or tracked when the result info or the callback is null; tracking
     * happens only after the listener has been called.
     */
    public void notifyPayResult(int code, OrderResultInfo orderResultInfo, VivoPayCallback cb) {
        if (orderResultInfo != null) {
            if (cb != null) {
                cb.onVivoPayResult(code, orderResultInfo);
                EventTracker.track(this.context, HexDecryptUtils.decrypt(new byte[]{}, 145), new String[]{null, String.valueOf(code), orderResultInfo.getTransNo()});
            }
        }
    }

    /**
     * Writes whether this is an effective login, meaning state 0 with a report entry, to the
     * default SharedPreferences using a synchronous commit, and stores the entry's preferred id.
     * Then each listener gets login for state 0, logout with logoutTypeid for state 2, or
     * login-cancel for any other state. State 0 dereferences entry, so callers must pass a report
     * whenever listeners exist.
     */
    private void notifyLoginResult(int loginState, ReportEntry entry, int logoutTypeid) {
        Context context = this.context;
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean effectiveLogin = loginState == 0 && entry != null;
            preferences.edit().putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 118), effectiveLogin).commit();
            if (entry != null) {
                AccountConfig.getInstance(this.context).setAccountId(entry.getPreferredId());
            }
        }

        if (this.accountCallbacks != null) {
            for (VivoAccountCallback callback : this.accountCallbacks) {
                if (callback == null) {
                    continue;
                }

                LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 140) + callback.toString());
                if (loginState == 0) {
                    // An empty nickname falls back to the entry's display name; the mobile number
                    // is masked before it reaches the game.
                    String nickname = entry.getNickname();
                    if (TextUtils.isEmpty(nickname)) {
                        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 126));
                        nickname = entry.getDisplayName();
                    }

                    callback.onVivoAccountLogin(MaskUtils.mask(entry.getMobile()), entry.getOpenId(), nickname);
                    PayManager.getInstance().applyConfig(entry);
                } else if (loginState == 2) {
                    callback.onVivoAccountLogout(logoutTypeid);
                } else {
                    callback.onVivoAccountLoginCancel();
                }
            }
        }
    }

    /**
     * Returns the device id held by DeviceFlagStore for the stored context, which is null before
     * init.
     */
    public String getAccountId() {
        return DeviceFlagStore.getInstance(this.context).getDeviceId();
    }

}
