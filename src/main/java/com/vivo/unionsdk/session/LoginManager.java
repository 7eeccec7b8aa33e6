/*
 * Keeps process-wide login state for the host app in a lazily created singleton. Once initialised
 * with an application context, it tracks activity lifecycles and holds one account callback per
 * activity class. Login results come in through dispatchLoginState, which stores a success flag,
 * saves the account id, passes the result to every registered callback and reports login or cancel
 * events. Lifecycle tracking removes callbacks when their activity is destroyed and remembers the
 * last resumed supported activity, which openUrl prefers as the launching activity. init must run
 * first, since dispatching and reporting read the stored context, package name and app type.
 */
package com.vivo.unionsdk.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.NetworkException;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static LoginManager instance;

    private Context appContext;

    private String packageName;

    private int appType;

    private ReportEntry loginInfo;

    /**
     * Keyed by the activity's canonical class name, so a second registration from the same
     * activity class replaces the earlier callback; created lazily on the first registration.
     */
    private HashMap<String, VivoAccountCallback> callbacks;

    private boolean foreground;

    private Activity currentActivity = null;

    /**
     * Maps canonical class name to whether that activity is resumed; pause writes false for any
     * activity, but resume writes true only for supported ones, and entries are never removed.
     */
    private HashMap<String, Boolean> activityStates = new HashMap<>();

    public ReportEntry getLoginInfo() {
        return this.loginInfo;
    }

    /**
     * True when at least one tracked activity class last reported a resume rather than a pause.
     */
    public boolean isAnyActivityResumed() {
        return this.activityStates.containsValue(Boolean.TRUE);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * Only the first call takes effect: it captures the application context, package name and app
     * type and registers lifecycle tracking; later calls only log a warning and keep the first
     * configuration.
     */
    public void init(Context context, VivoConfigInfo config) {
        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
            this.packageName = this.appContext.getPackageName();
            this.appType = config.getAppType();
            String tag = Base64DecryptUtils.decrypt(new byte[]{}, 207);
            String message = tag + this.packageName + HexDecryptUtils.decrypt(new byte[]{}, 105) + this.appType;
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 128), message);
            // Lifecycle tracking is registered exactly once, on the first init; the cast relies on
            // getApplicationContext returning the Application.
            registerLifecycle((Application)this.appContext);
        } else {
            String tag = Base64DecryptUtils.decrypt(new byte[]{}, 181);
            String message = HexDecryptUtils.decrypt(new byte[]{}, 113);
            LOG.w(tag, message);
        }
    }

    public void registerCallback(Activity activity, VivoAccountCallback callback) {
        if (activity == null)
            return;
        if (this.callbacks == null)
            this.callbacks = new HashMap<>();
        // A null activity is ignored; a null callback can still be stored but is skipped during
        // dispatch.
        this.callbacks.put(activity.getClass().getCanonicalName(), callback);
    }

    /**
     * Response 0 with a non-null entry counts as a login, 2 as a logout carrying reason, and
     * anything else as a cancel. For example, response 0 with a null entry writes false to
     * preferences, calls onVivoAccountLoginCancel on each callback and reports with no id or
     * token.
     */
    public void dispatchLoginState(int response, ReportEntry entry, int reason) {
        if (this.appContext != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.appContext);
            // True only for a successful login with data, so both logout and cancel clear the
            // stored flag.
            boolean value = (response == 0 && entry != null);
            String str = Base64DecryptUtils.decrypt(new byte[]{}, 204);
            pref.edit().putBoolean(str, value).commit();
        }
        // Saved for any outcome, including logout or cancel, as long as an entry is supplied.
        if (entry != null)
            AccountConfig.getInstance(this.appContext).saveAccountId(entry.getPreferredId());
        if (this.callbacks != null) {
            for (Map.Entry<String, VivoAccountCallback> info : this.callbacks.entrySet()) {
                VivoAccountCallback callback = info.getValue();
                if (callback == null)
                    continue;
                if (info.getKey() != null && info.getKey() instanceof String) {
                    String activity = info.getKey();
                    String debug = Base64DecryptUtils.decrypt(new byte[]{}, 150) + activity;
                    LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 30), debug);
                }
                String tag = HexDecryptUtils.decrypt(new byte[]{}, 170) + callback.toString();
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 59), tag);
                if (response == 0 && entry != null) {
                    callback.onVivoAccountLogin(entry.getUserId(), entry.getToken(), entry.getSessionKey());
                    // Reported once per callback, so three registered callbacks produce three
                    // login reports.
                    reportLoginEvent(response, entry.getPreferredId(), entry.getToken());
                    continue;
                }
                // Logout is the only outcome that sends no report.
                if (response == 2) {
                    callback.onVivoAccountLogout(reason);
                    continue;
                }
                callback.onVivoAccountLoginCancel();
                reportLoginEvent(response, null, null);
            }
        }
    }

    private void reportLoginEvent(int response, String id, String msg) {
        String action = null;
        // For response 2 the action stays null; every other non-zero response maps to the same
        // second action.
        if (response == 0) {
            action = Base64DecryptUtils.decrypt(new byte[]{}, 175);
        } else if (response != 2) {
            action = Base64DecryptUtils.decrypt(new byte[]{}, 68);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 110), HexDecryptUtils.decrypt(new byte[]{}, 217));
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 213), action);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 147));
        PayReporter.reportWithVersionAndId(params, this.appContext, this.appType,
                this.packageName, id, msg);
    }

    /**
     * Picks one of two fixed parameters depending on whether the message is null or empty; the
     * message text itself is not passed on.
     */
    public void notifyUser(String message) {
        String[] params = new String[]{TextUtils.isEmpty(message) ? HexDecryptUtils.decrypt(new byte[]{}, 186)
                : Base64DecryptUtils.decrypt(new byte[]{}, 225)};
        PayReporter.reportWithParams(this.appContext, Base64DecryptUtils.decrypt(new byte[]{}, 33), params);
    }

    /**
     * Only http or https URLs continue; others return silently. The jump starts from the last
     * resumed supported activity when there is one, else from the given activity, whose package
     * name is always sent as the caller.
     */
    public void openUrl(Activity activity, String url, int type) {
        if (!URLUtil.isNetworkUrl(url))
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 181), String.valueOf(1001));
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 161), url);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 214), String.valueOf(type));
        Activity caller = (this.currentActivity == null) ? activity : this.currentActivity;
        String callingPackage = activity.getPackageName();
        JumpUtils.jumpToClientActivity(caller, Base64DecryptUtils.decrypt(new byte[]{}, 81), callingPackage, params);
    }

    public void setLoginInfo(ReportEntry data) {
        this.loginInfo = data;
    }

    private void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every callback except resume clears the foreground flag, so it is true only from
                // a supported activity's resume until the next lifecycle event of any activity.
                LoginManager.this.foreground = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LoginManager.this.foreground = false;
                // Clearing the reference stops openUrl from launching from a destroyed activity.
                if (LoginManager.this.currentActivity == activity)
                    LoginManager.this.currentActivity = null;
                if (LoginManager.this.callbacks != null)
                    LoginManager.this.callbacks.remove(activity.getClass().getCanonicalName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LoginManager.this.foreground = false;
                LoginManager.this.activityStates.put(activity.getClass().getCanonicalName(), Boolean.valueOf(false));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Unsupported activities are ignored here, so they never become currentActivity or
                // count as resumed.
                if (NetworkException.isSupportedActivity(activity.getClass().getCanonicalName())) {
                    LoginManager.this.currentActivity = activity;
                    LoginManager.this.foreground = true;
                    LoginManager.this.activityStates.put(activity.getClass().getCanonicalName(), Boolean.valueOf(true));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LoginManager.this.foreground = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LoginManager.this.foreground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LoginManager.this.foreground = false;
            }
        });
    }
}
