/*
 * Runs one authentication request at a time and routes plugin commands. authenticate stores the
 * caller's callback, activity and app key, fills account and extra from the report entry for the
 * activity's package, copies them into authParams and reports the start. It then either connects a
 * UnionPluginClient, when dynamic mode is on, so that onConnectResult starts the PluginSession, or
 * starts the session at once. onAuthSuccess and onAuthFailed pass the result to the callback,
 * report it and clear the shared state through reset. Because the class is a singleton, every
 * field is shared by all callers.
 */
package com.vivo.unionsdk.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.PluginSession;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.ClientVersionHolder;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.plugin2.PluginConnector;
import com.vivo.unionsdk.plugin2.UnionPluginClient;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class AuthManager implements PluginConnector.ConnectionListener {

    private AuthenticCallback callback;
    private Activity activity;
    private String appKey;
    private String account;
    private String extra;
    private String sessionId;
    private UnionPluginClient service;
    /**
     * Re-entry guard; only the delayed runnable posted in authenticate clears it, one second after
     * the start, not when the request finishes.
     */
    private boolean pending = false;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread must have a Looper, and the reset runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * One map reused across requests; getParams hands out this same live instance, and each
     * putAuthParams overwrites the three keys.
     */
    private HashMap<String, String> authParams = new HashMap<String, String>();

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static AuthManager INSTANCE = new AuthManager();
    }

    /**
     * Must be called before authenticate for the id to reach authParams and the session; otherwise
     * they get null.
     */
    public void setSessionId(String sessionid) {
        this.sessionId = sessionid;
    }

    public void authenticate(final AuthenticCallback cb, final Activity activity,
            String appKey) {
        // A second call inside the one-second window returns here without ever invoking its
        // callback.
        if (pending) return;

        LOG.d(Base64DecryptUtils.decrypt( new byte[]{},115), HexDecryptUtils.decrypt( new byte[]{},45) + activity.getPackageName());
        // Allow a new request again after one second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pending = false;
            }
        }, 1000L);
        this.pending = true;
        this.callback = cb;
        this.activity = activity;
        this.appKey = appKey;
        // Runs before putAuthParams so that the map gets this package's account and extra.
        loadAccount(activity.getPackageName());

        putAuthParams();
        PayReporter.reportWithParams(this.activity, Base64DecryptUtils.decrypt( new byte[]{},152), new String[0]);

        initService(activity);
        // In dynamic mode service is non-null here, and the session starts later from
        // onConnectResult; otherwise it starts now.
        if (service == null) {
            PluginSession.create(cb, activity, appKey, sessionId, account, extra).start();
        }
    }

    @Override
    public void onConnectResult(int code) {
        // Any nonzero code counts as failure; the session starts in both cases with the fields
        // stored by authenticate.
        if (0 != code) {
            // Connection failed: continue without the remote service
            this.service = null;
        }
        PluginSession.create(callback, activity, appKey, sessionId, account, extra).start();
    }

    public void onAuthSuccess() {
        LOG.d(Base64DecryptUtils.decrypt( new byte[]{},63), Base64DecryptUtils.decrypt( new byte[]{},73));
        if (null != callback) {
            callback.verifyOk();
        }
        // Reported before reset because reset clears activity.
        PayReporter.reportWithParams(activity, HexDecryptUtils.decrypt( new byte[]{},37), new String[0]);
        reset();
    }

    public void onAuthFailed(int ret) {
        LOG.d(HexDecryptUtils.decrypt( new byte[]{},141), HexDecryptUtils.decrypt( new byte[]{},199) + ret);
        if (null != callback) {
            callback.verifyFailed(ret);
        }
        PayReporter.reportWithParams(activity, Base64DecryptUtils.decrypt( new byte[]{},130), new String[]{String.valueOf(ret)});
        reset();
    }

    /**
     * pending is left to its timer, and appKey, account, extra and authParams keep their values
     * until the next request.
     */
    private void reset() {
        this.activity = null;
        this.service = null;
        this.callback = null;
        SdkController.getInstance().clearMessageListener();
        SdkController.getInstance().clearPayListener();
    }

    private void putAuthParams() {
        authParams.put(Base64DecryptUtils.decrypt( new byte[]{},39), sessionId);
        authParams.put(HexDecryptUtils.decrypt( new byte[]{},61), account);
        authParams.put(Base64DecryptUtils.decrypt( new byte[]{},22), extra);
    }

    public Map<String, String> getParams() {
        return authParams;
    }

    private void initService(Context activity) {
        // When dynamic mode is off, service is set to null, which makes authenticate start the
        // session directly.
        if (isDynamicReady()) {
            int versionCode = Helpers.getAppVersionCode(activity, HexDecryptUtils.decrypt( new byte[]{},177));
            service = new UnionPluginClient(activity, Base64DecryptUtils.decrypt( new byte[]{},48),
                    1, versionCode, this);
            service.connect();
            // CommandClient is initialized even though commands in this mode go to the remote
            // service.
            CommandClient.getInstance().init(activity);
        } else {
            service = null;
        }
    }

    /**
     * Returns null while the client is missing or its execute service is not yet bound.
     */
    private ExecuteServiceAIDL getService() {
        if (service != null && service.getExecuteService() != null) {
            return service.getExecuteService();
        } else {
            return null;
        }
    }

    public void sendCommand(String packageName, BaseCommand command) {
        if (isDynamicReady()) {
            sendToService(packageName, command);
        } else {
            CommandClient.getInstance().sendCommandToServer(packageName,command);
        }
    }

    private void sendToService(String packageName, BaseCommand command) {
        try {
            // Without a bound service the command is dropped with no error; a RemoteException is
            // only logged.
            if (null != getService()) {
                getService().doCommand(command.getCommandKey(), command.getJsonArg(),
                        packageName, 4771);
            }
        } catch (RemoteException e) {
            LOG.i( HexDecryptUtils.decrypt( new byte[]{},207), HexDecryptUtils.decrypt( new byte[]{},19), e);
        }
    }

    /**
     * Returns false when no service is bound or the remote call throws.
     */
    private boolean checkApkAbilityRemote(String pkgName) {
        boolean installed = false;
        if (null != getService()) {
            try {
                installed = getService().checkApkAbility(pkgName, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return installed;
    }

    public boolean checkApkAbility(String pkgName) {
        if (isDynamicReady()) {
            return checkApkAbilityRemote(pkgName);
        } else {
            return CommandClient.getInstance().checkApkAbility(pkgName);
        }
    }

    private void loadAccount(String packageName) {
        ReportEntry report = ReportManager.getInstance().findReportByPackage(packageName);

        // With no entry for the package, account and extra keep whatever an earlier request left.
        if (report != null) {
            this.account = report.getPreferredId();
            this.extra = report.getExtra();
        }
    }

    /**
     * Read on every call, so routing in sendCommand and checkApkAbility can change between calls.
     */
    public  boolean isDynamicReady() {
        boolean  dynamic = ClientVersionHolder.getInstance().isDynamicEnabled();
        return dynamic;
    }
}
