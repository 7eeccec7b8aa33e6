/*
 * Binds this app to an external execute service, registers remote callbacks on it, and relays
 * their results to the SDK controller. startConnection and submitCommand both begin a bind, and
 * connectWithRetry makes up to three bind attempts before the listener gets result 3.
 * onServiceConnected registers either the callback set or the client channel, depending on
 * serverVersion. It then either reports success to the listener or, when reconnecting is set,
 * restores login state and sends the stored pending command. onServiceDisconnected drops the
 * service handle and sets reconnecting, so the next connection takes the restore path.
 */
package com.vivo.unionsdk.plugin2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

public class UnionPluginClient extends PluginConnector {
    /**
     * Set only after startHostActivity succeeds. While it is true, connectWithRetry does not
     * launch the host activity again; it is reset once a bind succeeds or the retries run out.
     */
    private boolean activityLaunched = false;
    /**
     * Android calls these methods on the main thread. With BIND_AUTO_CREATE the binding stays
     * registered, so after the service restarts, onServiceConnected runs again with reconnecting
     * already set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String tag;
            String msg;
            // Every later remote call in this class goes through this field, which is null before
            // the first connect and after a disconnect.
            executeService = ExecuteServiceAIDL.Stub.asInterface(service);
            try {
                // Servers below 600 take the callback set; newer ones talk through the client channel.
                if (serverVersion < 600) {
                    // Example: serverVersion 599 takes this branch and passes the three callback
                    // stubs plus the current screen orientation. Version 600 and above registers
                    // clientCallback instead.
                    executeService.registerCallBack(context.getPackageName(),
                            accountCallback,
                            payCallback,
                            context.getResources().getConfiguration().orientation,
                            singlePayCallback);
                } else {
                    executeService.registerClient(clientCallback, context.getPackageName(),
                            pluginName, pluginVersion, 4771);
                    // A fresh Binder created in this process is passed, together with the package
                    // name, on each new connection.
                    executeService.registerProcessDeath(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e) {
                // A failed registration leaves the connection unusable, so a new bind is
                // attempted. The return skips the listener notification and leaves reconnecting
                // unchanged.
                tag = Base64DecryptUtils.decrypt(new byte[]{}, 62);
                msg = Base64DecryptUtils.decrypt(new byte[]{}, 96) + activityLaunched
                        + Base64DecryptUtils.decrypt(new byte[]{}, 30) + retryCount;
                LOG.e(tag, msg);
                connectWithRetry();
                e.printStackTrace();
                return;
            }
            tag = HexDecryptUtils.decrypt(new byte[]{}, 0);
            msg = Base64DecryptUtils.decrypt(new byte[]{}, 139) + reconnecting;
            LOG.i(tag, msg);
            // reconnecting is false on the first connection, so the listener receives 0. After a
            // disconnect it is true, and the listener is not called again.
            if (reconnecting) {
                // The reconnect command is sent first, ahead of the restore command and the
                // pending command.
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());
                // Restore the login state the server lost with the previous connection.
                ReportManager instance = ReportManager.getInstance();
                String packageName = context.getPackageName();
                // Looks up the entry by package name, the same key loginResult registers under. If
                // no entry is found, nothing is restored.
                ReportEntry findReportByPackage = instance.findReportByPackage(packageName);
                if (findReportByPackage != null) {
                    msg = HexDecryptUtils.decrypt(new byte[]{}, 3) + findReportByPackage.getOpenId();
                    LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 204), msg);
                    RestoreLoginStateCommand command = new RestoreLoginStateCommand();
                    command.setCommandPrams(findReportByPackage);
                    // A sub-account also carries its parent's entry, looked up by parent id. If
                    // the parent is missing, the command is sent without it.
                    if (findReportByPackage.isSubAccount()) {
                        ReportEntry report = ReportManager.getInstance().getReport(findReportByPackage.getParentId());
                        if (report != null) {
                            String report1 = HexDecryptUtils.decrypt(new byte[]{}, 141) + report.getOpenId();
                            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 217), report1);
                            command.addParentParam(report);
                        }
                    }
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
                }
                // The command stored by submitCommand is sent once and then cleared, so a later
                // reconnect does not send it again.
                if (pendingCommand != null) {
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), pendingCommand);
                    pendingCommand = null;
                }
            } else {
                connectionListener.onConnectResult(0);
            }
            // Cleared only after a successful registration, because the RemoteException path
            // returns before reaching this line.
            reconnecting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String tag = HexDecryptUtils.decrypt(new byte[]{}, 161);
            String msg = Base64DecryptUtils.decrypt(new byte[]{}, 147) + name;
            LOG.i(tag, msg);
            // With the handle nulled, getExecuteService returns null and registerClient ends in
            // its catch block until the service connects again.
            executeService = null;
            reconnecting = true;
            SdkController.getInstance().checkPendingOrders();
        }
    };
    /**
     * Used only with servers 600 and above. Server commands arrive on a binder thread and go
     * straight to CommandClient, without being posted to the main thread.
     */
    private IClient clientCallback = new IClient.Stub() {
        @Override
        public void doCommandCallback(int commandId, String jsonParams) {
            CommandClient.getInstance().onReceiveServerCommand(commandId, jsonParams, true);
        }
    };
    /**
     * Used only by servers below 600. Binder calls arrive off the main thread, so each method
     * posts its work to mainHandler before calling SdkController.
     */
    private IAccountCallBack accountCallback = new IAccountCallBack.Stub() {
        @Override
        public void loginCancel() {
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 115), Base64DecryptUtils.decrypt(new byte[]{}, 43));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkController.getInstance().onAccountChanged(Base64DecryptUtils.decrypt(new byte[]{}, 180));
                }
            });
        }

        @Override
        public void loginResult(String openId, String userName, String authKey) {
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 135), HexDecryptUtils.decrypt(new byte[]{}, 98));
            // The entry is built on the binder thread but registered and logged in on the main
            // thread. It is stored under this app's package name, the key onServiceConnected uses
            // when restoring state.
            final ReportEntry entry = new ReportEntry();
            entry.setOpenId(openId);
            entry.setUserName(userName);
            entry.setAuthKey(authKey);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ReportManager.getInstance().register(context.getPackageName(), entry, null);
                    SdkController.getInstance().login(entry);
                }
            });
        }


        @Override
        public void updateCancel() {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 113), Base64DecryptUtils.decrypt(new byte[]{}, 67));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkController.getInstance().onAccountChanged(HexDecryptUtils.decrypt(new byte[]{}, 118));
                }
            });
        }
    };
    /**
     * Payment results map to three outcomes: success, a failure whose result code equals one
     * specific code, or any other code passed unchanged to onPayResult.
     */
    private IPayAndRechargeCallBack payCallback = new IPayAndRechargeCallBack.Stub() {
        @Override
        public void payResult(final String transNo, final boolean success,
                              final String resultCode, String extInfo, String productInfo) {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 84) + transNo
                    + HexDecryptUtils.decrypt(new byte[]{}, 163) + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the transaction number is filled into the order; extInfo and
                    // productInfo are not used.
                    OrderResultInfo order = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        SdkController.getInstance().onPaySucceeded(order, false);
                    } else {
                        String code = resultCode;
                        String decrypt = Base64DecryptUtils.decrypt(new byte[]{}, 115);
                        // Example: when success is false and the code matches, the result goes to
                        // onPayFailed. Any other code reaches onPayResult as the raw string.
                        if (decrypt.equals(code)) {
                            SdkController.getInstance().onPayFailed(order, false, false);
                        } else {
                            SdkController.getInstance().onPayResult(order, resultCode, false);
                        }
                    }
                }
            });
        }

        // Recharge results carry no order: null is passed in each of the three outcomes, and
        // transNo is not used after the call.
        @Override
        public void rechargeResult(final String transNo, final boolean success,
                                   final String resultCode, String extInfo, String productInfo) {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 117), HexDecryptUtils.decrypt(new byte[]{}, 177) + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        SdkController.getInstance().onPaySucceeded((OrderResultInfo) null, false);
                    } else {
                        String code = resultCode;
                        String decrypt = HexDecryptUtils.decrypt(new byte[]{}, 182);
                        if (decrypt.equals(code)) {
                            SdkController.getInstance().onPayFailed(null, false, false);
                        } else {
                            SdkController.getInstance().onPayResult(null, resultCode, false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Same three-way mapping as payCallback.payResult, registered as a separate callback for
     * servers below 600.
     */
    private ISinglePayCallBack singlePayCallback = new ISinglePayCallBack.Stub() {
        @Override
        public void payResult(final String transNo, final boolean success,
                              final String resultCode, String extInfo, String productInfo) {
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 81), Base64DecryptUtils.decrypt(new byte[]{}, 238) + transNo + HexDecryptUtils.decrypt(new byte[]{}, 7) + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo order = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        SdkController.getInstance().onPaySucceeded(order, false);
                    } else {
                        String code = resultCode;
                        String decrypt = Base64DecryptUtils.decrypt(new byte[]{}, 60);
                        if (decrypt.equals(code)) {
                            SdkController.getInstance().onPayFailed(order, false, false);
                        } else {
                            SdkController.getInstance().onPayResult(order, resultCode, false);
                        }
                    }
                }
            });
        }
    };
    private ExecuteServiceAIDL executeService;
    private Handler mainHandler;
    /**
     * Fixed at construction. 600 splits the two registration styles, and 620 is the bound checked
     * by isOlderThan620.
     */
    private int serverVersion = 0;
    /**
     * Set on disconnect and cleared after a successful registration. When true, onServiceConnected
     * takes the restore path.
     */
    private boolean reconnecting = false;
    /**
     * Held until a reconnecting connection sends it; a first-time connection does not send it.
     */
    private BaseCommand pendingCommand = null;

    /**
     * Counts the bind attempts made by connectWithRetry. It is reset to 0 on a successful bind or
     * after MAX_RETRY_COUNT failures.
     */
    private int retryCount;
    private static final int MAX_RETRY_COUNT = 3;

    public UnionPluginClient(Context context,
                             String pluginName, int pluginVersion,
                             int serverVersion,
                             ConnectionListener connectionListener) {
        super(context, pluginName, pluginVersion, connectionListener);
        this.serverVersion = serverVersion;
        // The main looper lets binder-thread callbacks and the delayed bind in startConnection run
        // on the main thread.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Binds to one explicit component. The return value only says whether the bind request was
     * accepted; the service handle arrives later in onServiceConnected.
     */
    private boolean bindService() {
        Intent intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 150));
        intent.setPackage(HexDecryptUtils.decrypt(new byte[]{}, 128));
        String pkg = Base64DecryptUtils.decrypt(new byte[]{}, 201);
        String cls = HexDecryptUtils.decrypt(new byte[]{}, 85);
        intent.setComponent(new ComponentName(pkg, cls));
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startHostActivity() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(HexDecryptUtils.decrypt(new byte[]{}, 116), HexDecryptUtils.decrypt(new byte[]{}, 254)));
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity requires when
            // context is not an Activity.
            intent.addFlags(0x10000000);
            context.startActivity(intent);
            // Reached only when startActivity did not throw. On failure the flag stays false, so
            // the next retry tries the launch again.
            activityLaunched = true;
            return;
        } catch (Exception e) {
        }
        LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 245), HexDecryptUtils.decrypt(new byte[]{}, 134));
    }

    /**
     * Trace from retryCount 0 with every bind failing: attempts run at counts 1, 2 and 3, then the
     * check 3 < 3 fails, the counters reset and the listener gets 3. MAX_RETRY_COUNT bounds the
     * recursion depth.
     */
    private void connectWithRetry() {
        if (!activityLaunched) {
            startHostActivity();
        }
        retryCount++;
        if (bindService()) {
            activityLaunched = false;
            retryCount = 0;
            return;
        }
        if (retryCount < MAX_RETRY_COUNT) {
            connectWithRetry();
            return;
        }
        activityLaunched = false;
        retryCount = 0;
        if (connectionListener != null) {
            connectionListener.onConnectResult(3);
        }
    }

    /**
     * Example: serverVersion 610 is not legacy, yet it is still older than 620.
     */
    public boolean isOlderThan620() {
        return serverVersion < 620;
    }

    @Override
    public void startConnection() {
        LOG.init(LOG.LopPrefix.SDKTOAPK);
        // When Helpers.isVivoMobile returns false, the host activity is launched before any bind.
        if (!Helpers.isVivoMobile()) {
            startHostActivity();
        }
        // The bind runs 100 ms later on the main thread. This first attempt leaves retryCount
        // untouched, so a failing start can issue up to four bind requests, three of them from
        // connectWithRetry.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean connected = bindService();
                String tag = Base64DecryptUtils.decrypt(new byte[]{}, 7);
                String msg = Base64DecryptUtils.decrypt(new byte[]{}, 205) + serverVersion + Base64DecryptUtils.decrypt(new byte[]{}, 107) + connected;
                LOG.i(tag, msg);
                if (!connected && retryCount < MAX_RETRY_COUNT) {
                    connectWithRetry();
                }
            }
        }, 100);
    }

    public int getServerVersion() {
        return this.serverVersion;
    }

    public ExecuteServiceAIDL getExecuteService() {
        return this.executeService;
    }

    public boolean isLegacyServer() {
        return this.serverVersion < 600;
    }

    /**
     * Stores cmd and starts a bind. The command is sent only from the reconnecting branch of
     * onServiceConnected, and a second call before then replaces the earlier stored command.
     */
    public void submitCommand(BaseCommand cmd) {
        String tag = HexDecryptUtils.decrypt(new byte[]{}, 207);
        String msg = HexDecryptUtils.decrypt(new byte[]{}, 198) + cmd;
        LOG.i(tag, msg);
        pendingCommand = cmd;
        connectWithRetry();
    }

    public void registerClient(int pluginVersion) {
        try {
            // The version is stored before the remote call, so it changes even if registration
            // throws.
            this.pluginVersion = pluginVersion;
            // Unlike the connect path, no registerProcessDeath call follows here, and a failure is
            // only logged, with no retry.
            executeService.registerClient(clientCallback,
                    context.getPackageName(), pluginName, pluginVersion, 4771);
        } catch (Exception e) {
            String tag = Base64DecryptUtils.decrypt(new byte[]{}, 75);
            String msg = Base64DecryptUtils.decrypt(new byte[]{}, 235) + e;
            LOG.e(tag, msg);
        }
    }
}
