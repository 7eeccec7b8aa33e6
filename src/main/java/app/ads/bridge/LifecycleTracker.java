/*
 * Forwards an activity's lifecycle callbacks to a LifecycleRegistry and to AppLifecycleHook, and
 * logs some of them. onResume and onNewIntent both call handleDeeplink. For intents aimed at the
 * deeplink activity that ConfigManager names, handleDeeplink collects the extras and URI query
 * parameters into a string map and stores it in AdCacheStore. applyHideAdFlag refreshes ads
 * through AdManager3 unless the cached hide flag is 1. The host activity must call each method
 * from its matching callback for the registry to report the right state.
 */
package app.ads.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;

import ad.manager.AdManager3;
import app.promo.banner.ConfigManager;
import app.init.AppLifecycleHook;
import app.init.LogReporter;
import app.util.AppLogger;

public class LifecycleTracker {
    /**
     * Observers reach this through getRegistry and see only the events that the on* methods feed
     * into it.
     */
    public LifecycleRegistry registry;

    public LifecycleTracker(LifecycleOwner owner) {
        registry = new LifecycleRegistry(owner);
    }

    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 33), HexDecryptUtils.decrypt(new byte[]{}, 102));
    }

    public void onResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        AppLifecycleHook.onStopped(activity);
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 186), HexDecryptUtils.decrypt(new byte[]{}, 57));
        // The activity's current intent is checked on every resume, so the same deeplink data can
        // be stored again on each resume.
        handleDeeplink(activity.getIntent());
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        AppLifecycleHook.onStarted(activity);
        // Sets the LogReporter level to 4 on every create, not just the first.
        LogReporter.setLevel(4);
        ConfigManager.getInstance().applyWindowStyle(activity);


    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppLifecycleHook.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns the registry typed as Lifecycle, so callers cannot drive events through it.
     */
    public Lifecycle getRegistry() {
        return registry;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        AppLifecycleHook.onNewIntent(activity, intent);
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 189), HexDecryptUtils.decrypt(new byte[]{}, 161) + intent);
        // Handles the intent it was given; this method does not replace activity.getIntent, so a
        // later onResume reads whatever intent the activity holds then.
        handleDeeplink(intent);

    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void onPause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        AppLifecycleHook.onSaved(activity);
    }

    /**
     * The flag named context gates the refresh. For example, true with a cached flag of 0
     * refreshes ads, while true with a flag of 1, or false, does nothing.
     */
    public void applyHideAdFlag(boolean context) {
        int flagAd = AdCacheStore.getInstance().getHideAdFlag();
        if (context && flagAd != 1) {
            AdManager3.obtain().refreshAds();
        }

    }

    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void clear() {

    }

    /**
     * Returns early for a null intent or one with no component; matching is a substring test on
     * the component's class name.
     */
    public final void handleDeeplink(Intent intent) {
        if (intent == null) return;
        ComponentName cn = intent.getComponent();
        if (cn != null && cn.getClassName().contains(ConfigManager.getInstance().getDeeplinkActivityName())) {

            Bundle bundle = intent.getExtras();
            // Bundle.EMPTY lets the loop run zero times, so no separate null check is needed.
            if (bundle == null) bundle = Bundle.EMPTY;
            Object value;
            HashMap<String, String> deeplinkParams = new HashMap<>();
            // Each non-null extra is stored as a string. A String is stored unchanged, a Long,
            // Integer or Boolean goes through String.valueOf of the typed getter, and any other
            // type goes through String.valueOf of the object. Null values are skipped. For
            // example, an Integer extra 7 becomes "7".
            for (String key : bundle.keySet()) {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 144), Base64DecryptUtils.decrypt(new byte[]{}, 22) + key + HexDecryptUtils.decrypt(new byte[]{}, 56) + bundle.get(key));
                value = bundle.get(key);
                if (value != null) {

                    if (value instanceof String) {
                        deeplinkParams.put(key, bundle.getString(key));
                        continue;
                    }
                    if (value instanceof Long) {
                        deeplinkParams.put(key, String.valueOf(bundle.getLong(key)));
                        continue;
                    }
                    if (value instanceof Integer) {
                        deeplinkParams.put(key, String.valueOf(bundle.getInt(key)));
                        continue;
                    }
                    if (value instanceof Boolean) {
                        deeplinkParams.put(key, String.valueOf(bundle.getBoolean(key)));
                        continue;
                    }
                    deeplinkParams.put(key, String.valueOf(bundle.get(key)));
                }
            }

            Uri intentData = intent.getData();
            if (intentData != null) {
                // Query parameters are added after the extras, so a query key that equals an extra
                // key replaces that extra's value. For a repeated key, getQueryParameter returns
                // only the first value.
                for (String key : intentData.getQueryParameterNames()) {
                    String value1 = intentData.getQueryParameter(key);
                    deeplinkParams.put(key, value1);
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 187) + key + Base64DecryptUtils.decrypt(new byte[]{}, 250) + value1);
                }
            }

            // An empty result leaves the params already in AdCacheStore untouched instead of
            // clearing them.
            if (deeplinkParams.size() > 0) {
                AdCacheStore.getInstance().setDeeplinkParams(deeplinkParams);
            }

        }
    }
}
