package app.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.consent.ConsentManager;

/** The SDK layer's central singleton: the application, the activities in front, result callbacks. */
public class AppSdk {
    private static final AppSdk INSTANCE = new AppSdk();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private final List<ResultCallback> resultCallbacks = new ArrayList<>();

    /** Told the result code of a request that the SDK layer made. */
    public interface ResultCallback {
        void onResult(int code);
    }

    public static AppSdk getSdk() {
        return INSTANCE;
    }

    public static AppSdk getInstance() {
        return INSTANCE;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    /** The activity last created or resumed. */
    void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The activity last resumed, the one in front. */
    void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean getPrivacyAccepted() {
        return ConsentManager.getInstance(application).isConsented();
    }

    public void addResultCallback(ResultCallback callback) {
        resultCallbacks.add(callback);
    }

    /** The game hands on the result of a request (the consent's request code once consent is given). */
    public void notifyResult(int code) {
        for (ResultCallback callback : new ArrayList<>(resultCallbacks)) {
            callback.onResult(code);
        }
    }

    /** Whether the native config store (com.belroza.RemoteConfig) may be read; no native library is loaded here. */
    public boolean isLocked() {
        return false;
    }

    /** The packaged settings: nothing in the code reads them into AppSdk, so there are none. */
    public app.promo.banner.AdOptions getLocalConfig() {
        return null;
    }

    /** The settings the server sent: nothing in the code fetches them, so there are none. */
    public app.promo.banner.AdOptions getRemoteConfig() {
        return null;
    }

    /** The debug panel's auto mode: nothing in the code reads it. */
    public void setAutoMode(boolean autoMode) {
    }

    private app.promo.banner.RemoteConfig configData;

    /** The config read from the app's packaged config file, loaded on first use. */
    public app.promo.banner.RemoteConfig getConfigData() {
        if (configData == null && application != null) {
            configData = app.promo.banner.RemoteConfig.load(application);
        }
        return configData;
    }

    /** Opens the debug panel (its password dialog first) from the activity in front, or from the application in a new task when none is. */
    public void showDashboard() {
        Activity front = getTopActivity();
        Context from = front != null ? front : application;
        Intent intent = new Intent(from, com.quatetia.panel.DebugPanelActivity.class);
        if (front == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
