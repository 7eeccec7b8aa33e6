/*
 * Forwards application and activity lifecycle callbacks received through the ActivityResultPlugin
 * interface to the PaySdk singleton, one call per callback, with each argument passed on
 * unchanged. The class holds no state of its own; every method fetches the instance through
 * PaySdk.getInstance(), so any state shared between callbacks lives in that singleton. The
 * @ServiceImpl annotation marks the class as a service implementation, and the order in which
 * these methods run is set by whatever drives the plugin callbacks.
 */
package app.config.xml;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.sdk.module.plugin.ActivityResultPlugin;

@ServiceImpl
public class AppLifecycleServiceImpl implements ActivityResultPlugin {

    @Override
    public void init(Context context) {
        PaySdk.getInstance().init(context);
    }

    @Override
    public void ensureInstance() {
        // The returned instance is discarded, so this call exists only for whatever getInstance
        // does when it is first reached.
        PaySdk.getInstance();
    }

    @Override
    public void onApplicationCreate(Application application) {
        PaySdk.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttachBaseContext(Application app, Context base) {
        PaySdk.getInstance().applicationAttachBaseContext(app, base);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        PaySdk.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PaySdk.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request and result codes reach PaySdk as received, so PaySdk must itself ignore
        // codes that belong to other callers.
        PaySdk.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume(Activity activity) {
        PaySdk.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        PaySdk.getInstance().activityOnPause(activity);
    }
}
